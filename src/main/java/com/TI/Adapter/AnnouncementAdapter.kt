/*
 * Shows a single announcement row with a body text, a title and one button, and sends button taps
 * back to the hosting activity. InitData must run before the list asks for a view, because getView
 * dereferences the stored context and listener with !!. The activity passed in is stored both as
 * the inflation context and as the AnnouClickListener.
 */
package com.TI.Adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.TI.Interface.AnnouClickListener
import com.TI.MainActivity
import com.TI.R

class AnnouncementAdapter internal constructor() : BaseAdapter() {

    private var mContext: MainActivity? = null
    private var listener: AnnouClickListener? = null
    private var ctest = ""
    private var ctitle = ""
    private var cdown = ""
    private var url = ""
    private var paksize = ""

    /**
     * Keeps the body text and title for binding, and casts nothing: the same MainActivity object
     * becomes the click listener, so it must implement AnnouClickListener.
     */
    fun InitData(value: String, vtitle: String, context: MainActivity) {
        ctest = value
        mContext = context
        ctitle = vtitle
        listener = context
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    class HolderUpdateView(view: View) : RecyclerView.ViewHolder(view) {
        var text: TextView? = null
        var texttitle: TextView? = null
        var btannou : Button? = null
    }



    /**
     * The adapter always presents exactly one row, whatever text was given.
     */
    override fun getCount(): Int {
        return 1
    }

    override fun getView(position: Int, view: View?, group: ViewGroup?): View {
        var view_ : View
        var holderView: HolderUpdateView
        // The body and title are written only when a new view is inflated, so a recycled view
        // keeps the text it was first bound with.
        if(view == null) {
            view_ = View.inflate(mContext!!.applicationContext,R.layout.layout_announce,null)
            holderView = HolderUpdateView(view_)
            holderView!!.text = view_.findViewById(R.id.textannoun) as TextView
            holderView.btannou = view_.findViewById(R.id.btannou) as Button?
            holderView.texttitle = view_.findViewById(R.id.txt_antitle) as TextView
            view_.tag = holderView
            holderView.text!!.text = ctest
            holderView.texttitle!!.text = ctitle

        }
        else{
            view_ = view
            holderView = view_.tag as HolderUpdateView
        }

            // The click handler is set on every getView call, so both new and recycled views
            // report taps, always with true and two empty strings.
            holderView.btannou!!.setOnClickListener {
                listener!!.clickedAnnou(true,"","")
            }
        return view_
    }
}
