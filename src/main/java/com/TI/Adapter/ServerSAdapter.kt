/*
 * Feeds a list of server entries, each cast to ServerItemConfig, into list rows and turns row taps
 * into profile switches. InitData must run before the adapter is used, since getCount, getView and
 * the click handlers dereference the stored list and activity with !!. getView reuses rows through
 * a holder kept in the view tag. It picks one of three looks by the entry's server string, fills
 * the label from UserInfo or from an activity string lookup and the icon from the activity's
 * drawable lookup, then sets or clears the row's click handler. The activity is both the context
 * and the NavItemClickListener that hears the taps.
 */
package com.TI.Adapter

import android.os.RemoteException
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.TI.Core
import com.TI.Interface.NavItemClickListener
import com.TI.MainActivity
import com.TI.R
import com.TI.UserManger.UserInfo
import com.TI.UserManger.config.ServerItemConfig

import java.util.ArrayList

class ServerSAdapter : BaseAdapter() {
    /**
     * Kept by reference from InitData, so changes the caller makes to the list show up on the next
     * getCount or getView; every element must be a ServerItemConfig, because getView casts without
     * a check.
     */
    private var adatas: ArrayList<Any>? = null
    private var mContext: MainActivity? = null
    private var listener: NavItemClickListener? = null

    fun InitData(datas: ArrayList<Any>?, context: MainActivity) {
        this.adatas = datas
        this.mContext = context
        this.listener = context
    }

    /**
     * Throws if InitData has not supplied a list yet.
     */
    override fun getCount(): Int = adatas!!.size

    /**
     * Returns the position itself, not the element at that position.
     */
    override fun getItem(position: Int): Any = position

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: HolderView
        // Only rows with a server address get a click handler
        var bok = false
        // Set only when an activity is present, and the image is only changed when this holds an
        // id.
        var iconId: Int? = null
        if (convertView == null) {
            // Inflated without a parent; the three child views are looked up once here and kept in
            // the holder, so recycled rows skip findViewById.
            convertView = View.inflate(mContext!!.applicationContext, R.layout.server_list_view, null)
            holder = HolderView(convertView)

            holder.text = (convertView!!.findViewById<View>(R.id.countryTv) as TextView)
            holder.imageView = (convertView.findViewById<View>(R.id.iconImg) as ImageView?)
            holder.zoon = (convertView.findViewById<View>(R.id.textZoon) as TextView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as HolderView
        }

        when {
            adatas!![position].let { (it as ServerItemConfig).server.toString() == "" } ->{
                // The label comes from UserInfo when it holds text under the entry's name,
                // otherwise from the activity's string lookup on that name; a null name throws
                // here.
                if (UserInfo.getInstance().IsHaseTxt((adatas!![position] as ServerItemConfig).name!!)) {
                    holder.text?.setText(UserInfo.getInstance().GetTxt((adatas!![position] as ServerItemConfig).name!!))
                }else {
                    if (null != mContext) {
                        val zonestr = mContext!!.getStringleId((adatas!![position] as ServerItemConfig).name)
                        holder.text?.setText(zonestr)
                    }
                }
                // The zoon view is hidden in all three branches.
                holder.zoon?.setVisibility(View.INVISIBLE)
                holder.text?.setVisibility(View.VISIBLE)
                holder.imageView?.setVisibility(View.VISIBLE)
                if (null != mContext) {
                    iconId =
                        mContext!!.getDrawableId((adatas!![position] as ServerItemConfig).areaZoon)
                }
                if (iconId != null) {
                    holder.imageView!!.setImageResource(iconId)
                }
            }
            // This entry is clickable and drawn in colorGray; a tap reports -1 instead of
            // switching profiles.
            adatas!![position].let { (it as ServerItemConfig).server.toString() == "1.1.1.1" } ->{
                bok = true
                if (UserInfo.getInstance().IsHaseTxt((adatas!![position] as ServerItemConfig).name!!)) {
                    holder.text?.setText(UserInfo.getInstance().GetTxt((adatas!![position] as ServerItemConfig).name!!))
                }else {
                    if (null != mContext) {
                        val zonestr = mContext!!.getStringleId((adatas!![position] as ServerItemConfig).name)
                        holder.text?.setText(zonestr)
                    }
                }
                holder.zoon?.setVisibility(View.INVISIBLE)
                holder.text?.setVisibility(View.VISIBLE)
                holder.imageView?.setVisibility(View.VISIBLE)
                if (null != mContext) {
                    iconId =
                        mContext!!.getDrawableId((adatas!![position] as ServerItemConfig).areaZoon)
                }
                if (iconId != null) {
                    holder.imageView!!.setImageResource(iconId)
                }

                if (null != mContext) {
                    val color = mContext!!.getColor(R.color.colorGray)
                    holder.text?.setTextColor(color)
                }

            }
            else ->{
                // Any other server value is drawn in colorInit, and a tap switches to the entry's
                // profile.
                bok = true
                if (UserInfo.getInstance().IsHaseTxt((adatas!![position] as ServerItemConfig).name!!)) {
                    holder.text?.setText(UserInfo.getInstance().GetTxt((adatas!![position] as ServerItemConfig).name!!))
                }else {
                    if (null != mContext) {
                        val zonestr = mContext!!.getStringleId((adatas!![position] as ServerItemConfig).name)
                        holder.text?.setText(zonestr)
                    }
                }
                holder.zoon?.setVisibility(View.INVISIBLE)
                holder.text?.setVisibility(View.VISIBLE)
                holder.imageView?.setVisibility(View.VISIBLE)
                if (null != mContext) {
                    iconId =
                        mContext!!.getDrawableId((adatas!![position] as ServerItemConfig).areaZoon)
                }
                if (iconId != null) {
                    holder.imageView!!.setImageResource(iconId)
                }

                if (null != mContext) {
                    val color = mContext!!.getColor(R.color.colorInit)
                    holder.text?.setTextColor(color)
                }
            }
        }
        if (bok) {
            // The handler is set again on every bind, because convertView may last have been bound
            // to a different position.
            convertView!!.setOnClickListener {
                try {
                    // The list is read again at tap time, so the check uses whatever entry sits at
                    // this position when the row is tapped.
                    if (adatas!![position].let { (it as ServerItemConfig).server.equals("1.1.1.1") }) {
                        listener!!.clickedItem(-1)
                    } else {
                        // switchProfile runs before the listener is told. A RemoteException from
                        // either call is only printed, so the listener is skipped when the switch
                        // throws.
                        Core.switchProfile((adatas!![position] as ServerItemConfig).id);
                        listener!!.clickedItem(position)
                    }
                } catch (ex: RemoteException) {
                    ex.printStackTrace()
                }
            }
        } else {
            // Clears any handler left from an earlier binding of this recycled view, so
            // empty-server rows ignore taps.
            convertView!!.setOnClickListener(null)
        }
        return convertView
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the child views; here it serves as the tag of a
     * BaseAdapter row.
     */
    class HolderView(view: View) : RecyclerView.ViewHolder(view) {
        var text: TextView? = null
        var zoon:TextView?=null
        var imageView: ImageView? = null
    }
}
