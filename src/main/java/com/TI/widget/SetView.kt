/*
 * Wires the settings panel of MainActivity to UserInfo. InitView looks up the buttons and labels
 * and attaches click handlers. SetVersion writes the version line, and InitTextShow fills the
 * labels. The change-password, feedback and charge buttons switch panels only when UserInfo
 * reports the server state as true; otherwise they show its connection tip. InitView must run
 * first, since until then every view field is null and the other methods change no view.
 */
package com.TI.widget

import android.widget.Button
import android.widget.TextView
import com.TI.MainActivity
import com.TI.R
import com.TI.UserManger.UserInfo
import com.TI.UserManger.ViewType

class SetView {
    private var m_btChangePass: Button? = null
    private var m_btFeedBack: Button? = null
    private var m_btQuit: Button? = null
    private var m_btCharge: Button? = null
    private var m_version: TextView? = null
    private var m_txtcharge:TextView? = null
    private var m_txtpass:TextView? = null
    private var m_txtus:TextView? = null
    private var m_txtout:TextView? = null
    companion object{
        private var instance = SetView()
        fun getInstance(): SetView {
            return instance
        }
    }
    /**
     * Each construction overwrites instance, so getInstance returns the most recently constructed
     * SetView, not necessarily the one InitView was called on.
     */
    init {
        instance = this
    }
    fun InitView(view:MainActivity) {
        this.m_btChangePass = view.findViewById(R.id.bt_goset)
        this.m_btFeedBack = view.findViewById(R.id.bt_gofeedback)
        this.m_btQuit = view.findViewById(R.id.bt_goquit)
        this.m_btCharge = view.findViewById(R.id.bt_charge)
        m_version = view.findViewById(R.id.textsetversion)
        m_txtcharge = view.findViewById(R.id.stxtcharge)
        m_txtpass = view.findViewById(R.id.stxtpass)
        m_txtus = view.findViewById(R.id.stxtus)
        m_txtout = view.findViewById(R.id.stxtout)
        if(null!= m_btChangePass)
        {
            // This is the only button guarded by a null check; a missing view just leaves it
            // without a handler.
            m_btChangePass!!.setOnClickListener {
                //跳转到设置界面
                if (false == UserInfo.instance.GetServerState()) {
                    UserInfo.instance.ShowConnentTip()
                } else {
                    view.ChangePanel(ViewType.VIEWTYPE_CHANGEPASS)
                }
            }
        }
        // Feedback, quit and charge are dereferenced with !!, so the layout must contain them or
        // InitView throws a NullPointerException.
        m_btFeedBack!!.setOnClickListener{
            if(false == UserInfo.instance.GetServerState())
            {
                UserInfo.instance.ShowConnentTip();
            }
            else
            {
                view.ChangePanel(ViewType.VIEWTYPE_FEEDBACK)
            }
        }


        // Quitting skips the server-state check the other buttons make.
        m_btQuit!!.setOnClickListener {
            UserInfo.instance.RequestQuitAccount()
        }
        m_btCharge!!.setOnClickListener {
            //充值界面
            if(false == UserInfo.instance.GetServerState())
            {
                UserInfo.instance.ShowConnentTip();
            }
            else
            {
                view.ChangePanel(ViewType.VIEWTYPE_CHARGE)
            }

        }
    }
    fun SetVersion(value:String)
    {
        // The text is reset to the prefix first so repeated calls don't stack the suffix. A prefix
        // "V" and value "1.0.48" give "V1.0.48" on every call.
        if(null!=m_version) {
            var version = UserInfo.instance.GetJsonTxtOrResource("",R.string.VERSION)
            m_version!!.text = version
        }
        if(null!=m_version)
        {
            m_version!!.text = m_version!!.text.toString()+value
        }
    }
    fun InitTextShow() {
        // For each label, text stored under its key wins over the bundled string resource;
        // "feedback" fills m_txtus and "quit" fills m_txtout.
        if(UserInfo.instance.IsHaseTxt("charge"))
        {
            if(null!=this.m_txtcharge){this.m_txtcharge!!.text = UserInfo.instance.GetTxt("charge") }
        }else {
            if(null!=this.m_txtcharge){this.m_txtcharge!!.setText(R.string.charge) }
        }
        if(UserInfo.instance.IsHaseTxt("changepass"))
        {
            if(null!=this.m_txtpass){ this.m_txtpass!!.text = UserInfo.instance.GetTxt("changepass") }
        }else {
            if(null!=this.m_txtpass){ this.m_txtpass!!.setText(R.string.changepass) }
        }
        if(UserInfo.instance.IsHaseTxt("feedback"))
        {
            if(null!=this.m_txtus){ this.m_txtus!!.text = UserInfo.instance.GetTxt("feedback") }
        }else {
            if(null!=this.m_txtus){ this.m_txtus!!.setText(R.string.feedback) }
        }
        if(UserInfo.instance.IsHaseTxt("quit"))
        {
            if(null!=this.m_txtout){ this.m_txtout!!.text = UserInfo.instance.GetTxt("quit") }
        }else {
            if(null!=this.m_txtout){ this.m_txtout!!.setText(R.string.quit) }
        }
    }
}
