/*
 * Runs the password-reset panel of the main activity. It binds the panel's views, sends the reset
 * form to UserInfo and shows the outcome as a toast, then returns to the login panel. One shared
 * instance lives in the companion object, and any later construction replaces it. InitView must
 * run before StartTimer, CancelTime or any button press, because those use the views with !! and
 * would throw on null. Labels and hints prefer texts loaded in UserInfo and fall back to bundled
 * string resources, and the countdown views are shown and hidden as a pair opposite the get-code
 * button.
 */
package com.TI.widget

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.TI.Core
import com.TI.MainActivity
import com.TI.R
import com.TI.UserManger.CodeType
import com.TI.UserManger.UserInfo
import com.TI.UserManger.ViewType

class ForgetView {
    companion object {
        /**
         * Created eagerly when the companion first loads, and that constructor's init block also
         * assigns itself here, so both writes hold the same object.
         */
        private var instance: ForgetView = ForgetView()
        fun getInstance(): ForgetView
        {
            return instance
        }
    }




    private var m_femail:TextView? = null
    private var m_et_resetemail:EditText? = null

    private var m_fcode:TextView? = null
    private var m_et_vericode:EditText? = null

    private var m_fpass:TextView? = null
    private var m_et_password:EditText? = null

    private var m_btgcode:Button? = null
    private var m_bt_reset:Button? = null

    private var m_version:TextView? = null

    private var m_tcountdown:TextView? = null
    private var m_tcountdown2:TextView? = null
    private var MaxSecond: Int = 0

    private var m_title:TextView? = null

    init {
        // Every new ForgetView overwrites the shared reference, so getInstance returns the most
        // recently constructed one, not necessarily the one whose views were bound.
        instance = this
        MaxSecond = 119
    }
    /**
     * Looks up each view by id in the activity's current layout, and any id missing there leaves
     * its field null. The click listeners close over the passed activity, which is later used for
     * toasts and for switching panels.
     */
    fun InitView(view: MainActivity)
    {
        m_et_resetemail = view.findViewById<EditText>(R.id.et_resetemail)
        m_et_vericode = view.findViewById<EditText>(R.id.et_vericode)
        m_et_password = view.findViewById<EditText>(R.id.et_password)
        m_btgcode = view.findViewById<Button>(R.id.btgcode)
        m_bt_reset = view.findViewById<Button>(R.id.bt_reset)

        m_version = view.findViewById<TextView>(R.id.resetversion)

        m_tcountdown = view.findViewById<TextView>(R.id.tcountdown)
        m_tcountdown2 = view.findViewById<TextView>(R.id.tcountdown2)
        m_fbt_login = view.findViewById<Button>(R.id.fbt_login)
        m_title = view.findViewById<TextView>(R.id.textreset)

        m_femail = view.findViewById<TextView>(R.id.ftextemail)
        m_fcode = view.findViewById<TextView>(R.id.ftextcode)
        m_fpass = view.findViewById<TextView>(R.id.ftextpass)

        m_bt_reset?.setOnClickListener{
            // The new password text is passed as both the first and the second argument. The call
            // returns an Int string-resource id as a status code, and the elvis yields 0 if the
            // nullable chain produces null.
            var nhandle = UserInfo.getInstance()?.DealChangePassWoord(m_et_password!!.text.toString(),
                m_et_password!!.text.toString(),
                m_et_resetemail!!.text.toString(),
                m_et_vericode!!.text.toString()) ?: 0
            // This message is formatted with the unblock time, but a time of exactly 366 switches
            // to a second message that takes no argument.
            if(R.string.abusivebehavior == nhandle) {
                var strb = Core.app.getString(R.string.abusivebehavior,
                    UserInfo.getInstance().GetUnblockTime())
                if(366 == UserInfo.getInstance().GetUnblockTime())
                {
                    strb = Core.app.getString(R.string.abusivebehavior1)
                }
                Toast.makeText(view, strb, Toast.LENGTH_SHORT).show()
            }else if(R.string.erro_passnull == nhandle
                && UserInfo.getInstance().IsHaseTxt("erro_passnull"))
            {
                // Every branch needs the code to match and a loaded text under the key spelled
                // like the resource name. A matching code with no loaded text falls through to the
                // final else.
                Toast.makeText(view, UserInfo.getInstance().GetTxt("erro_passnull"), Toast.LENGTH_SHORT).show()
            }
            else if(R.string.error_fail == nhandle
                && UserInfo.getInstance().IsHaseTxt("error_fail"))
            {
                Toast.makeText(view, UserInfo.getInstance().GetTxt("error_fail"), Toast.LENGTH_SHORT).show()
            }
            else if(R.string.error_passwordnull == nhandle
                && UserInfo.getInstance().IsHaseTxt("error_passwordnull"))
            {
                Toast.makeText(view, UserInfo.getInstance().GetTxt("error_passwordnull"), Toast.LENGTH_SHORT).show()
            }
            else if(R.string.error_toolong == nhandle
                && UserInfo.getInstance().IsHaseTxt("error_toolong"))
            {
                Toast.makeText(view, UserInfo.getInstance().GetTxt("error_toolong"), Toast.LENGTH_SHORT).show()
            }
            else if(R.string.error_same == nhandle
                && UserInfo.getInstance().IsHaseTxt("error_same"))
            {
                Toast.makeText(view, UserInfo.getInstance().GetTxt("error_same"), Toast.LENGTH_SHORT).show()
            }
            else if(R.string.erro_sameold == nhandle
                && UserInfo.getInstance().IsHaseTxt("erro_sameold"))
            {
                Toast.makeText(view, UserInfo.getInstance().GetTxt("erro_sameold"), Toast.LENGTH_SHORT).show()
            }
            else if(R.string.selfemail == nhandle
                && UserInfo.getInstance().IsHaseTxt("selfemail"))
            {
                Toast.makeText(view, UserInfo.getInstance().GetTxt("selfemail"), Toast.LENGTH_SHORT).show()
            }
            else if(R.string.Verificationcodetimeout == nhandle
                && UserInfo.getInstance().IsHaseTxt("Verificationcodetimeout"))
            {
                Toast.makeText(view, UserInfo.getInstance().GetTxt("Verificationcodetimeout"), Toast.LENGTH_SHORT).show()
            }
            else if(R.string.codeempty == nhandle
                && UserInfo.getInstance().IsHaseTxt("codeempty"))
            {
                Toast.makeText(view, UserInfo.getInstance().GetTxt("codeempty"), Toast.LENGTH_SHORT).show()
            }
            else if(R.string.Pleaseenteravalidemailaddress == nhandle
                && UserInfo.getInstance().IsHaseTxt("Pleaseenteravalidemailaddress"))
            {
                Toast.makeText(view, UserInfo.getInstance().GetTxt("Pleaseenteravalidemailaddress"), Toast.LENGTH_SHORT).show()
            }
            else if(R.string.sameasold == nhandle
                && UserInfo.getInstance().IsHaseTxt("sameasold"))
            {
                Toast.makeText(view, UserInfo.getInstance().GetTxt("sameasold"), Toast.LENGTH_SHORT).show()
            }
            else if(R.string.login_tip == nhandle
                && UserInfo.getInstance().IsHaseTxt("login_tip"))
            {
                Toast.makeText(view, UserInfo.getInstance().GetTxt("login_tip"), Toast.LENGTH_SHORT).show()
            }
            else if(R.string.error_tooshort == nhandle
                && UserInfo.getInstance().IsHaseTxt("error_tooshort"))
            {
                Toast.makeText(view, UserInfo.getInstance().GetTxt("error_tooshort"), Toast.LENGTH_SHORT).show()
            }
            else if(R.string.Verificationcodeerror == nhandle
                && UserInfo.getInstance().IsHaseTxt("Verificationcodeerror"))
            {
                Toast.makeText(view, UserInfo.getInstance().GetTxt("Verificationcodeerror"), Toast.LENGTH_SHORT).show()
            }
            else if(R.string.modifiedsuc == nhandle
                && UserInfo.getInstance().IsHaseTxt("modifiedsuc"))
            {
                Toast.makeText(view, UserInfo.getInstance().GetTxt("modifiedsuc"), Toast.LENGTH_SHORT).show()
            }
            else {
                // Uses the Int overload of makeText, so the code is shown as its bundled resource
                // string. This covers unmatched codes and matched codes whose loaded text is
                // absent.
                Toast.makeText(view, nhandle, Toast.LENGTH_SHORT).show()
            }
            // This second dispatch runs after the toast regardless of which branch showed it.
            // Success clears all three fields, restores the get-code button through CancelTime and
            // goes back to login.
            if(R.string.modifiedsuc == nhandle)
            {

                m_et_password!!.setText("")
                m_et_resetemail!!.setText("")
                m_et_vericode!!.setText("")
                CancelTime()
                view.ChangePanel(ViewType.VIEWTYPE_LOGIN)
            }else if(R.string.Verificationcodeerror == nhandle
                || R.string.Verificationcodetimeout == nhandle)
            {
                // On a wrong or expired code only the code field is cleared, so the user keeps the
                // typed email and password.
                m_et_vericode!!.setText("")
            }
        }
        m_btgcode?.setOnClickListener{
            // Hands the typed email to UserInfo under the forget-password code type. This handler
            // changes no views itself.
            UserInfo.getInstance()?.StartTimer(
                CodeType.CODETP_FORGET,
                m_et_resetemail!!.text.toString())
        }
        m_fbt_login?.setOnClickListener {
            // Leaving for login hides the countdown and empties every field, so the panel starts
            // blank when it is shown again.
            CancelTime()
            m_et_resetemail!!.setText("")
            m_et_vericode!!.setText("")
            m_et_password!!.setText("")
            view!!.ChangePanel(ViewType.VIEWTYPE_LOGIN)
        }
    }




    /**
     * Declared below InitView but set to null at construction, before InitView can assign it, so
     * the order of declaration does not matter.
     */
    private var m_fbt_login:Button? = null

    fun InitVersion(value:String)
    {
        // The first line resets the base text and the second appends value to it. Repeated calls
        // therefore do not pile up suffixes: base B with value v always gives Bv. If InitView has
        // not run, both lines do nothing.
        m_version?.text = UserInfo.getInstance().GetJsonTxtOrResource("VERSION",R.string.VERSION)
        m_version?.text = """${m_version?.text}$value"""
    }

    fun StartTimer()
    {
        // Swaps the get-code button for the countdown number and its caption, and CancelTime
        // undoes the swap. INVISIBLE keeps the hidden views' space in the layout, so nothing
        // shifts.
        m_btgcode!!.visibility = Button.INVISIBLE
        m_tcountdown!!.visibility = TextView.VISIBLE
        m_tcountdown2!!.visibility = TextView.VISIBLE
    }

    fun CancelTime()
    {
        // Called on success and on going to login, and it is also public for outside callers that
        // end the countdown.
        m_btgcode!!.visibility = Button.VISIBLE
        m_tcountdown!!.visibility = TextView.INVISIBLE
        m_tcountdown2!!.visibility = TextView.INVISIBLE

    }
    fun UpdateCountDown(mills: Long )
    {
        // Integer division truncates toward zero. For example, 119500 ms shows 119 and 999 ms
        // shows 0, so the number reaches 0 up to a second before the time runs out.
        m_tcountdown?.text = (mills/1000).toString()
    }

    fun InitTextShow()
    {
        // Each label and hint applies the same rule: use the loaded text for the key if present,
        // otherwise the bundled resource with the matching name. Calling it again after new texts
        // load relabels the whole panel.
        if(UserInfo.getInstance().IsHaseTxt("resetpassword"))
        {
            m_title?.text = UserInfo.getInstance().GetTxt("resetpassword")
        }
        else{
            m_title?.setText(R.string.resetpassword)
        }
        if(UserInfo.getInstance().IsHaseTxt("email4"))
        {
            m_femail?.text = UserInfo.getInstance().GetTxt("email4")
        }
        else{
            m_femail?.setText(R.string.email4)
        }
        if(UserInfo.getInstance().IsHaseTxt("verificationcode"))
        {
            m_fcode?.text = UserInfo.getInstance().GetTxt("verificationcode")
        }
        else{
            m_fcode?.setText(R.string.verificationcode)
        }

        if(UserInfo.getInstance().IsHaseTxt("newpass"))
        {
            m_fpass?.text = UserInfo.getInstance().GetTxt("newpass")
        }
        else{
            m_fpass?.setText(R.string.newpass)
        }

        if(UserInfo.getInstance().IsHaseTxt("emailinpu"))
        {
            m_et_resetemail?.hint = UserInfo.getInstance().GetTxt("emailinpu")
        }
        else{
            m_et_resetemail?.setHint(R.string.emailinpu)
        }

        // This text is the caption beside the countdown number. UpdateCountDown writes only the
        // number view, so the caption stays fixed.
        if(UserInfo.getInstance().IsHaseTxt("Resendinseconds"))
        {
            m_tcountdown2?.text = UserInfo.getInstance().GetTxt("Resendinseconds")
        }
        else{
            m_tcountdown2?.setText(R.string.Resendinseconds)
        }

        if(UserInfo.getInstance().IsHaseTxt("Obtainverificationcode"))
        {
            m_btgcode?.text = UserInfo.getInstance().GetTxt("Obtainverificationcode")
        }
        else{
            m_btgcode?.setText(R.string.Obtainverificationcode)
        }

        if(UserInfo.getInstance().IsHaseTxt("codeplease"))
        {
            m_et_vericode?.hint = UserInfo.getInstance().GetTxt("codeplease")
        }
        else{
            m_et_vericode?.setHint(R.string.codeplease)
        }

        if(UserInfo.getInstance().IsHaseTxt("passwo"))
        {
            m_et_password?.hint = UserInfo.getInstance().GetTxt("passwo")
        }
        else{
            m_et_password?.setHint(R.string.passwo)
        }

        if(UserInfo.getInstance().IsHaseTxt("submit"))
        {
            m_bt_reset?.text = UserInfo.getInstance().GetTxt("submit")
        }
        else{
            m_bt_reset?.setText(R.string.submit)
        }

        if(UserInfo.getInstance().IsHaseTxt("login"))
        {
            m_fbt_login?.text = UserInfo.getInstance().GetTxt("login")
        }
        else{
            m_fbt_login?.setText(R.string.login)
        }
    }
}
