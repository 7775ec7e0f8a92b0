/*
 * Runs the feedback and contact panel inside MainActivity. InitView must run first: it binds the
 * layout views, keeps the activity and builds a ListView in code with a ConUsAdapter, and the
 * later calls depend on all of these. SetConnectUs reloads the contact list from UserInfo, puts a
 * new adapter on the list and shows it in a popup anchored to m_lus. usupHide dismisses that
 * popup.
 */
package com.TI.widget

import android.annotation.SuppressLint
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.TI.Adapter.ConUsAdapter
import com.TI.MainActivity
import com.TI.UserManger.UserInfo
import com.TI.UserManger.config.ConnectUsItem

class FeedBackView {
    companion object {
        /**
         * The init block reassigns this, so instance always points to the most recently
         * constructed FeedBackView.
         */
        var instance: FeedBackView = FeedBackView()
            private set
    }

    private var m_lus: View? = null
    private var m_version: TextView? = null
    private var m_qq: TextView? = null
    private var m_wechat: TextView? = null
    private var m_email: TextView? = null
    private var m_web: TextView? = null
    private var m_qqbk: View? = null
    private var m_wechatbk: View? = null
    private var m_emailbk: View? = null
    private var m_webbk: View? = null
    private var m_qqp: View? = null
    private var m_wechatp: View? = null
    private var m_emailp: View? = null
    private var m_webp: View? = null

    private var uslistView: ListView? = null
    /**
     * This list starts empty, and InitView gives that empty list to the first adapter.
     * SetConnectUs replaces the reference with the list from UserInfo instead of filling this one.
     */
    private var usArray: ArrayList<ConnectUsItem> = ArrayList(10)
    private var uspopup: PopupWindow? = null

    private var m_btsubmit: Button? = null
    private var m_MainActivity: MainActivity? = null
    init {
        instance = this
    }
    @SuppressLint("ClickableViewAccessibility", "InflateParams")
    fun InitView(view:MainActivity){
        m_btsubmit = view.findViewById(com.TI.R.id.bt_submit)
        m_version = view.findViewById(com.TI.R.id.fdversion)
        m_qq = view.findViewById(com.TI.R.id.textqq)
        m_wechat = view.findViewById(com.TI.R.id.textwechat)
        m_email = view.findViewById(com.TI.R.id.textwww)
        m_btsubmit!!.setOnClickListener(View.OnClickListener {

        })
        m_qqbk = view.findViewById(com.TI.R.id.laqq)
        m_wechatbk = view.findViewById(com.TI.R.id.lawx)
        m_web = view.findViewById(com.TI.R.id.textwz)
        m_webbk = view.findViewById(com.TI.R.id.lawww)
        m_emailbk = view.findViewById(com.TI.R.id.laemail)
        m_qqp = view.findViewById(com.TI.R.id.p_qq)
        m_wechatp = view.findViewById(com.TI.R.id.p_wx)
        m_emailp = view.findViewById(com.TI.R.id.p_ema)
        m_webp = view.findViewById(com.TI.R.id.p_www)
        m_lus = view.findViewById(com.TI.R.id.l_us)
        m_MainActivity = view
        uslistView = ListView(view)
        uslistView!!.divider = null
        uslistView!!.setSelector(com.TI.R.color.colorTran)
        val adapter = ConUsAdapter()
        adapter.InitData(usArray, view)
        uslistView!!.adapter = adapter
    }

    @SuppressLint("SetTextI18n")
    fun InitVersion(value:String){
        // The label is set from UserInfo first, using JSON text or the VERSION string resource.
        // The next line reads it back and appends value, so label "v" plus value "2.0" shows
        // "v2.0".
        m_version?.text = UserInfo.instance.GetJsonTxtOrResource("VERSION", com.TI.R.string.VERSION)
        m_version?.text = m_version?.text.toString() + value
    }
    fun SetConnectUs() {
        // The four per-channel views are hidden on every call, and nothing in this class makes
        // them visible again.
        m_webp?.visibility = View.INVISIBLE
        m_emailp?.visibility = View.INVISIBLE
        m_wechatp?.visibility = View.INVISIBLE
        m_qqp?.visibility = View.INVISIBLE
        usArray = UserInfo.instance.GetFeedbackList()
        // When the list is empty, the current adapter stays as it is and the method only logs "0".
        if(usArray.size > 0){
            if(uslistView == null){
                return
            }
            if(uslistView!!.adapter == null){
                return
            }
            val adapter = uslistView?.adapter as ConUsAdapter
            // The old adapter is emptied, and a new one is built on the newly loaded usArray,
            // because the first adapter was given the earlier list.
            adapter.clear()
            adapter.notifyDataSetChanged()
            val adapter2 = ConUsAdapter()
            adapter2.InitData(usArray, m_MainActivity!!)
            uslistView!!.adapter = adapter2
            Log.e("SetConnectUs", usArray.size.toString())
        }else{
            Log.e("SetConnectUs", "0")
        }
        // This is reached in both branches, so the popup shows even when UserInfo returns no
        // items.
        usupshow()
    }


    @SuppressLint("InflateParams")
    private fun usupshow() {
        // A new popup is made on every call, and only the latest is kept for usupHide, so an
        // earlier one still showing is dismissed first.
        uspopup?.dismiss()
        uspopup = PopupWindow(m_MainActivity!!, null, com.TI.R.style.Transparent_Dialog)
        uspopup!!.width = 1400
        uspopup!!.height = 1400
        uspopup!!.contentView = uslistView
        uspopup!!.isOutsideTouchable = false
        // With Gravity.NO_GRAVITY, the offsets are measured from the window's top-left corner.
        // m_lus only supplies the window to attach to.
        uspopup!!.showAtLocation(m_lus!!, Gravity.NO_GRAVITY, 0, 850)
        uspopup!!.contentView = uslistView
    }

    /**
     * Does nothing if no popup has been shown yet. uspopup keeps its reference after dismiss.
     */
    fun usupHide(){
        if(instance != null){
            if(uspopup == null){
                return
            }
            if(uspopup != null){
                uspopup!!.dismiss()
            }
        }
    }
}
