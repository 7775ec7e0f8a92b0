/*
 * Backs a one-row list that shows an update prompt with three buttons and reports the choice to
 * the activity, which must implement UpdateItemClickListener. InitData stores the message, the
 * download button label, the download url and the size. It must run before getView, which reads
 * them and the activity. Each button calls clickedYItem with a flag and two strings that tell the
 * three choices apart.
 */
package com.TI.Adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.TI.Interface.UpdateItemClickListener
import com.TI.MainActivity
import com.TI.R

class UpdateAdapter : BaseAdapter() {
    /**
     * Holds the last button pressed: true for OK, false for cancel or the download button. It is
     * only passed on to the listener.
     */
    private var bok:Boolean=false
    private var mContext: MainActivity? = null
    private var listener: UpdateItemClickListener? = null
    private var ctest=""
    private var cdown=""
    private var url=""
    private var paksize=""
    fun InitData(value:String,down:String, context: MainActivity,downloadUrl:String,size:String) {
        this.ctest = value
        this.cdown=down
        this.mContext = context
        this.listener = context
        this.url = downloadUrl
        this.paksize = size
    }
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: HolderUpdateView
        if (convertView == null) {
            convertView = View.inflate(mContext!!.applicationContext, R.layout.layout_update, null)
            holder = HolderUpdateView(convertView)
            holder.text = (convertView!!.findViewById<View>(R.id.update_context) as TextView)
            holder.bt_ok=(convertView.findViewById<View>(R.id.bt_updateOK)as Button?)
            holder.bt_cancel=(convertView.findViewById<View>(R.id.bt_updatecancel)as Button?)
            convertView.tag = holder
            holder.bt_down=(convertView.findViewById<View>(R.id.bt_updateOK2)as Button?)
            // The text and button label are set only when the row is first inflated, so a later
            // InitData does not change a recycled row.
            holder.text!!.setText(ctest)
            holder.bt_down!!.setText(cdown)
        } else {
            holder = convertView.tag as HolderUpdateView
        }
        // OK passes true with the stored url and size, cancel passes false with two empty strings,
        // and the download button passes false with "1" as the url argument.
        holder.bt_ok!!.setOnClickListener {
            bok = true
            listener!!.clickedYItem(bok,url,paksize)
        }
        holder.bt_cancel!!.setOnClickListener {
            bok=false
            listener!!.clickedYItem(bok,"","")
        }
        holder.bt_down!!.setOnClickListener{
            bok = false
            listener!!.clickedYItem(bok,"1","")
        }
        return convertView
    }

    override fun getCount(): Int {
        // Always one row, whatever InitData received.
        return 1
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class HolderUpdateView(view: View) : RecyclerView.ViewHolder(view) {
        var text: TextView? = null
        var bt_ok:Button? =null
        var bt_down:Button? =null
        var bt_cancel:Button? =null
    }
}
