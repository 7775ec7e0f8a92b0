/*
 * Shows a list of ShopPrice entries as purchase rows and forwards taps to the hosting activity,
 * which must implement ShopClickListener. InitData keeps the list by reference along with the
 * activity, and getCount, getView and the handlers need it set. clear() empties that same list, so
 * the caller's list is emptied too. getView reuses rows through a holder in the view tag, fills
 * the title and price texts, and sends taps on the row and on its buy button to the same
 * clickedShopItem call.
 */
package com.TI.Adapter

import android.graphics.Paint
import android.os.RemoteException
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.TI.Interface.ShopClickListener
import com.TI.MainActivity
import com.TI.R
import com.TI.UserManger.UserInfo
import com.TI.UserManger.config.ShopPrice

import java.util.ArrayList

class ShopAdapter : BaseAdapter() {

    private var mContext: MainActivity? = null
    private var adatas: ArrayList<out Any>? = null
    private var listener: ShopClickListener? = null
    fun InitData(datas: ArrayList<out Any>?, context: MainActivity) {
        this.adatas = datas
        this.mContext = context
        this.listener = context
    }

    /**
     * Empties the list in place and does not call notifyDataSetChanged; a null list is left alone.
     */
    fun clear(){
        adatas?.clear()
    }

    override fun getCount(): Int {
        // Throws if InitData has not supplied a list yet.
        return adatas!!.size
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: HolderView
        if (convertView == null) {
            convertView = View.inflate(mContext!!.applicationContext, R.layout.layout_chargeitem, null)
            holder = HolderView(convertView)
            holder.texttitle = (convertView.findViewById<View>(R.id.charge_title) as TextView)
            holder.price = (convertView.findViewById<View>(R.id.charge_price) as TextView)
            holder.oldprice = (convertView.findViewById<View>(R.id.charge_old) as TextView)
            holder.btbuy = (convertView.findViewById<View>(R.id.charge_buy) as Button)
            convertView.tag = holder
        } else {
            holder = convertView.tag as HolderView
        }

        // The title comes from UserInfo when it has text under the title key, otherwise from the
        // activity's string lookup; a null title throws.
        if (UserInfo.getInstance().IsHaseTxt((adatas!![position] as ShopPrice).title!!)) {
            holder.texttitle?.setText(UserInfo.getInstance().GetTxt((adatas!![position] as ShopPrice).title!!))
        }else {
            if (null != mContext) {
                val zonestr = mContext!!.getStringleId((adatas!![position] as ShopPrice).title)
                holder.texttitle?.setText(zonestr)
            }
        }

        // When houritem equals "0", only the plain price is shown and the old price is hidden. Any
        // other value shows a prefixed price with the old price struck through beside it.
        if ((adatas!![position] as ShopPrice).houritem.equals("0")){
            holder.price?.setText(" ￥"+(adatas!![position] as ShopPrice).price)
            holder.oldprice?.setVisibility(View.INVISIBLE)
        }else{
            holder.price?.setText("折后 ￥"+(adatas!![position] as ShopPrice).price)
            // setFlags replaces all paint flags with the strike-through flag alone rather than
            // adding to them.
            holder.oldprice?.getPaint()?.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
            holder.oldprice?.setText("￥"+(adatas!![position] as ShopPrice).oldprice)
            holder.oldprice?.setVisibility(View.VISIBLE)
        }

        // Both the row and its button report the entry's type and position. The handlers are
        // rebound on every call because a recycled view may have shown another position.
        convertView!!.setOnClickListener {
            try{
                listener!!.clickedShopItem((adatas!![position] as ShopPrice).type, position)
            }catch (ex: RemoteException){
                ex.printStackTrace()
            }
        }

        //按钮
        holder.btbuy!!.setOnClickListener{
            // A RemoteException from the listener is caught and printed, so the tap has no further
            // effect.
            try{
                listener!!.clickedShopItem((adatas!![position] as ShopPrice).type, position)
            }catch (ex : RemoteException){
                ex.printStackTrace()
            }
        }
        return convertView
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class HolderView(view: View) : RecyclerView.ViewHolder(view) {
        var texttitle: TextView? = null
        var price: TextView? = null
        var oldprice: TextView? = null
        var btbuy: Button? = null
    }
}
