/*
 * Runs a registration screen: it binds the activity's views, wires four buttons, and fills labels
 * and hints from UserInfo's text table, falling back to bundled string resources. One shared
 * object is reached through getInstance. InitView must run before the other methods, because the
 * fields stay null until then and several methods dereference them with !!. Requesting a code and
 * registering both stop UserInfo polling and require the two e-mail fields to match. StarTimer and
 * CancelTime swap the code button with the countdown views, and UpdateCountDown writes the seconds
 * left; leaving the screen or registering successfully clears every input and cancels the
 * countdown.
 */
package com.TI.widget

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.TI.MainActivity
import com.TI.R
import com.TI.UserManger.CodeType
import com.TI.UserManger.UserInfo
import com.TI.UserManger.ViewType

class RegisterView
{
    // View references are set only by InitView. Each is null before that call, and stays null if
    // its id is not found in the activity's layout.
    private var m_retxt: TextView? = null
    private var m_email:EditText? = null
    private var m_ememail:EditText? = null
    private var m_code:EditText? = null
    private var m_version: TextView? = null
    private var m_countdown:TextView? = null
    private var m_countdown2:TextView? = null
    private var m_btRegister: Button? = null
    private var m_gLogin:Button? = null
    private var m_btcode:Button? = null
    private var m_btconnect:Button? = null
    private var m_btr_bt_had: Button? = null
    private var m_reference:EditText? = null
    private var m_Password:EditText? = null
    private var m_codetxt:TextView? = null
    private var m_passtxt:TextView? = null
    private var m_nametxt:TextView? = null
    private var m_emtxt:TextView? = null

    companion object {
        /**
         * Holds the most recently constructed RegisterView. The initializer builds one, and the
         * init block below overwrites this field with any object created later, so getInstance
         * returns the newest one.
         */
        private var instance: RegisterView = RegisterView()
        public fun getInstance(): RegisterView {
            return instance
        }
    }
    init {
        instance= this
    }

    // Looks up every view on the given activity and attaches the click handlers. The handlers keep
    // the activity for toasts, panel changes and the success callback. Calling this again replaces
    // the fields and listeners.
    fun InitView(view: MainActivity)
    {
        m_reference = view.findViewById(R.id.regireference)
        m_Password = view.findViewById(R.id.regidterpassword)
        m_btRegister = view.findViewById(R.id.btRegister)
        m_gLogin = view.findViewById(R.id.btglogin)
        m_version = view.findViewById(R.id.textrversion)
        m_countdown = view.findViewById(R.id.regcountdown)
        m_countdown2 = view.findViewById(R.id.regcountdown2)
        m_email = view.findViewById(R.id.regiemail)
        m_code = view.findViewById(R.id.registercode)
        m_btcode = view.findViewById(R.id.btregicode)
        m_nametxt = view.findViewById(R.id.textView9)
        m_passtxt = view.findViewById(R.id.textView10)
        m_codetxt = view.findViewById(R.id.codetext)
        m_retxt = view.findViewById(R.id.rettext)
        m_btr_bt_had = view.findViewById(R.id.r_bt_had)
        m_btconnect = view.findViewById(R.id.btconnect)
        m_emtxt = view.findViewById(R.id.testtyr)
        m_ememail = view.findViewById(R.id.anginemail)

        m_btRegister?.setOnClickListener{
            val email = m_email!!.text.toString().trimEnd()
            // Polling is stopped before the e-mail check, so it ends even when the fields differ
            // and nothing is sent.
            UserInfo.getInstance().stopPolling()
            // The e-mail must match its confirmation field
            if(email!= m_ememail!!.text.toString().trimEnd())
            {
                // The mismatch message comes from UserInfo's text table when it holds key txt1026;
                // otherwise it comes from the bundled string resource of the same name.
                if(UserInfo.getInstance().IsHaseTxt("txt1026")) {
                    val toast = Toast.makeText(view, UserInfo.getInstance().GetTxt("txt1026"), Toast.LENGTH_SHORT)
                    toast.show()
                }
                else
                {
                    val toast = Toast.makeText(view, R.string.txt1026, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
            else
            {
                // DealRegiste returns a string resource id as its status. Only two ids are acted
                // on here, and any other result leaves the form untouched.
                val netStatus = UserInfo.getInstance()?.DealRegiste(
                    m_reference!!.text.toString(),
                    m_Password!!.text.toString(),
                    email,
                    m_code!!.text.toString()
                )
                // A verification code error clears only the code field, keeping the reference,
                // password and e-mail for a retry.
                if(netStatus != R.string.Verificationcodeerror)
                {
                    if(netStatus == R.string.registersuc)
                    {
                        // On success, in this order: every input is emptied, the countdown is
                        // cancelled (which stops polling again), the activity is told through
                        // RegisterSuc, and device info is uploaded.
                        m_reference!!.setText("")
                        m_Password!!.setText("")
                        m_email!!.setText("")
                        m_code!!.setText("")
                        m_ememail!!.setText("")
                        this.CancelTime()
                        view.RegisterSuc()
                        UserInfo.getInstance().uploadDeviceInfotoS()
                    }
                }
                else
                {
                    m_code!!.setText("")
                }
            }
        }

        // Leaving for the login panel clears all inputs and cancels the countdown first, so a
        // later return shows an empty form with the code button visible.
        m_gLogin?.setOnClickListener{
            m_reference!!.setText("")
            m_Password!!.setText("")
            m_email!!.setText("")
            m_code!!.setText("")
            m_ememail!!.setText("")
            m_ememail!!.setText("")
            this.CancelTime()
            view.ChangePanel(ViewType.VIEWTYPE_LOGIN)
        }
        m_btcode?.setOnClickListener{
            UserInfo.getInstance().stopPolling()
            // The fields are compared after trimming, and the trimmed e-mail is sent, as at
            // registration.
            var strem = m_email!!.text.toString().trimEnd()
            if(strem!= m_ememail!!.text.toString().trimEnd())
            {
                if(UserInfo.getInstance().IsHaseTxt("txt1026")) {
                    val toast =
                        Toast.makeText(view, UserInfo.getInstance().GetTxt("txt1026"), Toast.LENGTH_SHORT)
                    toast.show()
                }
                else
                {
                    val toast =
                        Toast.makeText(view, R.string.txt1026, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
            else
            {
                // Sends the code request with the registration code type. This handler does not
                // switch the views to the countdown itself.
                UserInfo.getInstance()?.CheckRegisterEmail(
                    CodeType.CODETP_RIGISTER,
                    strem
                )
            }

        }
        // Performs the same reset as the login button, then opens the feedback panel. stopPolling
        // is called here as well as inside CancelTime.
        m_btconnect?.setOnClickListener{
            m_reference!!.setText("")
            m_Password!!.setText("")
            m_email!!.setText("")
            m_code!!.setText("")
            m_ememail!!.setText("")
            m_ememail!!.setText("")
            this.CancelTime()
            UserInfo.getInstance()?.stopPolling()
            view.ChangePanel(ViewType.VIEWTYPE_FEEDBACK)
        }

    }

    // Only swaps visibility: the code button hides and both countdown views show, while the number
    // itself comes from UpdateCountDown. It throws if InitView has not bound m_btcode, m_countdown
    // and m_countdown2.
    fun StarTimer()
    {
        m_btcode!!.setVisibility(View.INVISIBLE)
        m_countdown!!.setVisibility(View.VISIBLE)
        m_countdown2!!.setVisibility(View.VISIBLE)
    }

    // Writes the localized version label and then appends value with no separator. Calling it
    // twice does not repeat value, because the label is reset first.
    fun InitVersion(value:String)
    {
        m_version?.setText(UserInfo.getInstance().GetJsonTxtOrResource("VERSION",R.string.VERSION))
        m_version?.setText(m_version?.text.toString()+value)
    }

    // Reverses StarTimer and also stops UserInfo polling, which is why every exit path from the
    // form goes through it.
    fun CancelTime()
    {
        m_btcode!!.setVisibility(View.VISIBLE)
        m_countdown!!.setVisibility(View.INVISIBLE)
        m_countdown2!!.setVisibility(View.INVISIBLE)
        UserInfo.getInstance()?.stopPolling()
    }

    // Integer division drops the fraction: 59500 becomes "59" and 999 becomes "0". Safe calls make
    // this do nothing before InitView.
    fun UpdateCountDown(time:Long)
    {
        m_countdown?.setText((time/1000).toString())
    }

    // Each label, hint and button text comes from UserInfo's text table when the key exists,
    // otherwise from the string resource with the same name. Both e-mail inputs use the emailinp
    // hint, and safe calls skip any view that is missing.
    fun InitTextShow()
    {
        if (UserInfo.getInstance().IsHaseTxt("email2")) {
            m_nametxt?.setText(UserInfo.getInstance().GetTxt("email2"));
        }
        else
        {
            m_nametxt?.setText(R.string.email2);
        }
        if (UserInfo.getInstance().IsHaseTxt("password2")) {
            m_passtxt?.setText(UserInfo.getInstance().GetTxt("password2"));
        }
        else
        {
            m_passtxt?.setText(R.string.password2);
        }
        if (UserInfo.getInstance().IsHaseTxt("verificationcode2")) {
            m_codetxt?.setText(UserInfo.getInstance().GetTxt("verificationcode2"));
        }
        else
        {
            m_codetxt?.setText(R.string.verificationcode2);
        }
        if (UserInfo.getInstance().IsHaseTxt("referencetip")) {
            m_retxt?.setText(UserInfo.getInstance().GetTxt("referencetip"));
        }
        else
        {
            m_retxt?.setText(R.string.referencetip);
        }
        if (UserInfo.getInstance().IsHaseTxt("emailinp")) {
            m_email?.setHint(UserInfo.getInstance().GetTxt("emailinp"));
        }
        else
        {
            m_email?.setHint(R.string.emailinp);
        }
        if (UserInfo.getInstance().IsHaseTxt("passwo")) {
            m_Password?.setHint(UserInfo.getInstance().GetTxt("passwo"));
        }
        else
        {
            m_Password?.setHint(R.string.passwo);
        }
        if (UserInfo.getInstance().IsHaseTxt("codeplease")) {
            m_code?.setHint(UserInfo.getInstance().GetTxt("codeplease"));
        }
        else
        {
            m_code?.setHint(R.string.codeplease);
        }
        if (UserInfo.getInstance().IsHaseTxt("referencetinp")) {
            m_reference?.setHint(UserInfo.getInstance().GetTxt("referencetinp"));
        }
        else
        {
            m_reference?.setHint(R.string.referencetinp);
        }
        if (UserInfo.getInstance().IsHaseTxt("register")) {
            m_btRegister?.setText(UserInfo.getInstance().GetTxt("register"));
        }
        else
        {
            m_btRegister?.setText(R.string.register);
        }
        if (UserInfo.getInstance().IsHaseTxt("LoginNow")) {
            m_gLogin?.setText(UserInfo.getInstance().GetTxt("LoginNow"));
        }
        else
        {
            m_gLogin?.setText(R.string.LoginNow);
        }
        if (UserInfo.getInstance().IsHaseTxt("Obtainverificationcode")) {
            m_btcode?.setText(UserInfo.getInstance().GetTxt("Obtainverificationcode"));
        }
        else
        {
            m_btcode?.setText(R.string.Obtainverificationcode);
        }

        // m_countdown2 carries the resend caption, which is shown and hidden together with the
        // seconds in m_countdown.
        if (UserInfo.getInstance().IsHaseTxt("Resendinseconds")) {
            m_countdown2?.setText(UserInfo.getInstance().GetTxt("Resendinseconds"));
        }
        else
        {
            m_countdown2?.setText(R.string.Resendinseconds);
        }
        if (UserInfo.getInstance().IsHaseTxt("txt1008")) {
            m_btr_bt_had?.setText(UserInfo.getInstance().GetTxt("txt1008"));
        }
        else
        {
            m_btr_bt_had?.setText(R.string.txt1008);
        }
        if (UserInfo.getInstance().IsHaseTxt("txt1025")) {
            m_emtxt?.setText(UserInfo.getInstance().GetTxt("txt1025"));
        }
        else
        {
            m_emtxt?.setText(R.string.txt1025);
        }
        if (UserInfo.getInstance().IsHaseTxt("emailinp")) {
            m_ememail?.setHint(UserInfo.getInstance().GetTxt("emailinp"));
        }
        else
        {
            m_ememail?.setHint(R.string.emailinp);
        }
    }
}
