/*
 * Shows a single-row install prompt with a confirm button and a cancel button. The row is inflated
 * from the stored activity context and reused through the view's tag. Each tap is reported through
 * InstallItemClickListener.clickedInstall: true means install and false means cancel.
 */
package com.TI.Adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.TI.Interface.InstallItemClickListener
import com.TI.MainActivity
import com.TI.R

class InstallAdapter internal constructor() : BaseAdapter() {

    private var mContext: MainActivity? = null
    private var listener: InstallItemClickListener? = null
    private var bok = false
    private var url = ""
    private var paksize = ""
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    class HolderUpdateView(view: View) : RecyclerView.ViewHolder(view) {
        var bt_ok: Button? = null
        var bt_cancel : Button? = null
    }



    /**
     * The prompt is always exactly one row.
     */
    override fun getCount(): Int {
        return 1
    }

    override fun getView(position: Int, view: View?, group: ViewGroup?): View {
        var view_ : View
        var holderView: HolderUpdateView
        // A new view is inflated only when the list has none to recycle, and its holder is kept in
        // the view's tag for later calls.
        if(view == null) {
            view_ = View.inflate(mContext!!.applicationContext,R.layout.layout_instanll,null)
            holderView = HolderUpdateView(view_)
            holderView!!.bt_ok = view_.findViewById(R.id.btn_install) as Button?
            holderView.bt_cancel = view_.findViewById(R.id.btn_installc) as Button?
            view_.tag = holderView

        }
        else{
            view_ = view
            holderView = view_.tag as HolderUpdateView
        }

        // Both handlers are set on every getView call, so a recycled view reports taps just like a
        // new one; bok keeps the last choice.
        holderView!!.bt_ok!!.setOnClickListener {
            bok = true
            listener!!.clickedInstall(bok)
        }

        holderView!!.bt_cancel!!.setOnClickListener {
            bok = false
            listener!!.clickedInstall(bok)
        }
        return view_
    }
}
