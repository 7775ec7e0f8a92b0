/*
 * Drives a single-row download panel with three overlapping sections: progress, an install prompt
 * and a failure prompt. The holder of the last bound view is kept in a field, so updateProgress
 * and ShowInstanll can change the visible row from outside the list's getView cycle. Calling
 * ShowInstanll before the first getView throws, because the holder is dereferenced with !!.
 * updateProgress quietly does nothing in that case. All four buttons end in
 * InstallItemClickListener.clickedInstall: true means install or retry, and false means cancel.
 */
package com.TI.Adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.TI.Interface.InstallItemClickListener
import com.TI.MainActivity
import com.TI.R

class DownAdapter internal constructor() : BaseAdapter() {

    private var mContext: MainActivity? = null
    /**
     * Shared between getView and the two update methods, and always points at the holder of the
     * most recently bound view.
     */
    private var holderView: HolderDownView? = null
    private var listener: InstallItemClickListener? = null
    private var bok = false
    private var url = ""
    private var paksize = ""
    private var msg = ""

    /**
     * Writes the progress straight into the current row's ProgressBar, whatever position is passed
     * in.
     */
    fun updateProgress(mPosition: Int, progress: Int) {
        holderView?.pg?.progress = progress
    }

    /**
     * Switches from the progress section to the install prompt by hiding one section and showing
     * the other; the failure section is left unchanged.
     */
    fun ShowInstanll(){
        holderView!!.fl_downing?.visibility = View.INVISIBLE
        holderView!!.fl_inf?.visibility = View.VISIBLE
    }

    override fun getItem(position: Int): Any {
        return position
    }

    class HolderDownView(view: View) : RecyclerView.ViewHolder(view) {
        var pg: ProgressBar? = null
        var textpr : TextView? = null
        var textnotify : TextView ?=null
        var texttile: TextView? = null
        var fl_downing : View? = null
        var fl_inf: View? = null
        var bt_instanll : Button? = null
        var bt_cancel : Button? = null
        var fl_downfail: View? = null
        var bt_redown: Button? = null
        var bt_recancel: Button?=null
    }

    override fun getCount(): Int {
        return 1
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, group: ViewGroup?): View {
        val view_: View
        // A newly inflated row starts with the install and failure sections invisible, so only the
        // download progress section shows.
        if(view == null) {
            view_ = View.inflate(mContext!!.applicationContext, R.layout.layout_down, null)
            holderView = HolderDownView(view_)
            holderView!!.texttile = view_.findViewById(R.id.textdownapp) as TextView
            view_.tag = holderView

            holderView!!.textnotify = view_.findViewById(R.id.textViewcon) as TextView
            holderView!!.pg = view_.findViewById(R.id.progressBard) as ProgressBar
            holderView!!.textpr = view_.findViewById(R.id.textViewpr) as TextView
            holderView!!.fl_downing = view_.findViewById(R.id.fl_downing) as View
            holderView!!.fl_inf = view_.findViewById(R.id.fl_inf) as View
            holderView!!.fl_inf?.visibility = View.INVISIBLE;
            holderView!!.bt_instanll = view_.findViewById(R.id._btinstanll) as Button
            holderView!!.bt_cancel = view_.findViewById(R.id._btcancel) as Button
            holderView!!.fl_downfail = view_.findViewById(R.id.fl_downfail) as View
            holderView!!.fl_downfail?.visibility = View.INVISIBLE
            holderView!!.bt_redown = view_.findViewById(R.id._btdfail) as Button
            holderView!!.bt_recancel = view_.findViewById(R.id._btfcancel) as Button
        }
        else{
            view_ = view
            holderView = view_.tag as HolderDownView
        }

        // The install and retry buttons report true, and both cancel buttons report false. bok
        // records the last choice made. The handlers are set again on every getView call, so
        // recycled views also respond.
        holderView!!.bt_instanll!!.setOnClickListener {
            bok = true
            listener!!.clickedInstall(bok)
        }

        holderView!!.bt_cancel!!.setOnClickListener {
            bok = false
            listener!!.clickedInstall(bok)
        }

        holderView!!.bt_redown!!.setOnClickListener {
            bok = true
            listener!!.clickedInstall(bok)
        }

        holderView!!.bt_recancel!!.setOnClickListener {
            bok = false
            listener!!.clickedInstall(bok)
        }
        return view_
    }
}
