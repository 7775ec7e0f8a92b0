/*
 * Lists contact entries, each shown as one text line plus an icon. The text comes from the
 * ConnectUsItem list given to InitData, and the icon from the activity's drawable lookup. InitData
 * must come before the list queries the adapter, since getCount and getView use the stored list
 * with !!. clear empties the list object the caller passed in, not a copy.
 */
package com.TI.Adapter

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.TI.MainActivity
import com.TI.R
import com.TI.UserManger.UserInfo
import com.TI.UserManger.config.ConnectUsItem

class ConUsAdapter : BaseAdapter() {

    private var datas: ArrayList<ConnectUsItem>? = null
    private var mContext: MainActivity? = null

    fun InitData(datas: ArrayList<ConnectUsItem>?, context: MainActivity) {
        this.datas = datas
        this.mContext = context
    }

    /**
     * Clears the stored list itself, so the caller's list is emptied too; the list view only
     * redraws once it is notified.
     */
    fun clear() {
        datas?.clear()
    }

    class HolderView(view: View) : RecyclerView.ViewHolder(view) {
        var ustext: TextView? = null
        var imageView: ImageView? = null
    }

    /**
     * Throws if InitData was never called, because the list is read with !!.
     */
    override fun getCount(): Int {
        return datas!!.size
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, group: ViewGroup?): View {
        var view_: View
        var holderView: HolderView
        if (view == null) {
            view_ = View.inflate(mContext!!.applicationContext, R.layout.layoutconnectus, null)
            holderView = HolderView(view_)
            holderView!!.ustext = view_.findViewById(R.id.us_value) as TextView
            holderView.imageView = view_.findViewById(R.id.us_type) as ImageView?
            view_.tag = holderView
        } else {
            view_ = view
            holderView = view_.tag as HolderView
        }

        // Text containing '$' is made of text keys to look up
        if(datas!![position].text!!.contains("$")){

            for (word in datas!![position].text!!.split("$").filter { it.length > 0 }) {
                if(UserInfo.instance!!.IsHaseTxt(word)){
                    holderView.ustext?.text = UserInfo.instance!!.GetTxt(word)
                }else{
                    holderView.ustext?.text = mContext?.getStringleId(word).toString()
                }

                Log.e("word", word)
            }
        }
        else {
            holderView.ustext?.text = datas!![position].text
        }


        holderView.ustext?.visibility = View.VISIBLE
        holderView.imageView?.visibility = View.VISIBLE
        // The icon is picked by areaZoon, and it is only replaced when the lookup returns an id.
        val drawableId = mContext?.getDrawableId(datas!![position].areaZoon)
        if (drawableId != null) {
            holderView.imageView!!.setImageResource(drawableId)
        }
        // Types "2" and "3" both force the icon to 96 by 96 pixels; other types keep the layout's
        // existing size.
        if (datas!![position].type.equals("2")) {
                var params = holderView.imageView?.layoutParams
                params?.width = 96;
                params?.height = 96;
                holderView.imageView?.layoutParams = params
        }
        else if (datas!![position].type.equals("3")){
                var params = holderView.imageView?.layoutParams
                params?.width = 96;
                params?.height = 96;
                holderView.imageView?.layoutParams = params
            }


        return view_
    }
}
