/*
 * Drives the login panel of MainActivity. InitView looks up the inputs and buttons by id and wires
 * click handlers that clear the inputs and switch panels, send the credentials to UserInfo, or
 * start an Alipay authorization. UserInfo reports each outcome as a string resource id, which is
 * shown as a toast, and a UserInfo text under the same key is preferred when one exists.
 * InitTextShow and InitVersion fill the labels the same way. They need InitView to have run first:
 * until then every view field is null and their safe calls do nothing.
 */
package com.TI.widget

import android.os.Bundle
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.TI.Core
import com.TI.MainActivity
import com.TI.R
import com.TI.UserManger.UserInfo
import com.TI.UserManger.ViewType
import com.alipay.sdk.app.OpenAuthTask
import java.lang.ref.WeakReference

class LoginView {
    private var m_username: EditText? = null
    private var m_Password: EditText? = null
    private var m_signup: Button? = null
    private var m_Login: Button? = null
    private var m_forget: Button? = null

    private var m_btlogin_wx: Button? = null  //微信登录按钮
    private var m_btlogin_ali: Button? = null  //支付宝登录按钮

    private var m_passtxt: TextView? = null
    private var m_nametxt: TextView? = null


    private var m_version: TextView? = null
    private val am: Animation = AlphaAnimation(1f, 0f)

    /**
     * Each LoginView that is constructed replaces the companion's shared instance, so other code
     * reaches the one created last.
     */
    init {
        instance = this
    }

    fun InitView(view: MainActivity) {
        // The layout needs these ids, because the handlers below dereference both text fields with
        // !!.
        m_username = view.findViewById(R.id.loginusername) as EditText?
        m_Password = view.findViewById(R.id.loginpassword) as EditText?
        m_signup = view.findViewById(R.id.btgoregiste) as Button?
        m_Login = view.findViewById(R.id.bt_logonin) as Button?
        m_forget = view.findViewById(R.id.btforgetpass) as Button?

        m_btlogin_ali = view.findViewById(R.id.btali) as Button?
        m_btlogin_wx = view.findViewById(R.id.btwechat) as Button?

        m_version = view.findViewById(R.id.textversion) as TextView?
        m_nametxt = view.findViewById(R.id.textView4) as TextView?
        m_passtxt = view.findViewById(R.id.textView5) as TextView?

        m_signup?.setOnClickListener {
            //注册
            m_username!!.setText("")
            m_Password!!.setText("")
            view.ChangePanel(ViewType.VIEWTYPE_REGISTER)
        }
        m_Login?.setOnClickListener {
            // DealLogin reports the outcome as a string resource id, and the elvis operator turns
            // a null UserInfo instance into 0.
            var iRes = UserInfo.getInstance()?.DealLogin(m_username!!.text.toString(), m_Password!!.text.toString()) ?: 0
            // For a blocked account the message is formatted with the unblock time from UserInfo.
            // When that time is 366, the unformatted abusivebehavior1 text is used instead, and a
            // UserInfo text under abusivebehavior overrides both.
            if (iRes == R.string.abusivebehavior) {
                m_username!!.setText("")
                m_Password!!.setText("")
                var strres =
                    Core.app.getString(iRes, UserInfo.getInstance().GetUnblockTime())
                if (UserInfo.getInstance().GetUnblockTime() == 366)
                    strres = Core.app.getString(R.string.abusivebehavior1)
                if (UserInfo.getInstance().IsHaseTxt("abusivebehavior"))
                    Toast.makeText(view, UserInfo.getInstance().GetTxt("abusivebehavior"), Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(view, strres, Toast.LENGTH_SHORT).show()
            } else if (iRes == R.string.loginsuc) {
                // On success both fields are cleared and MainActivity.RegisterSuc runs before the
                // toast.
                m_username!!.setText("")
                m_Password!!.setText("")
                view.RegisterSuc()
                if (UserInfo.getInstance().IsHaseTxt("loginsuc"))
                    Toast.makeText(view, UserInfo.getInstance().GetTxt("loginsuc"), Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(view, iRes, Toast.LENGTH_SHORT).show()
            } else if (iRes == R.string.accountdoesnotexist && UserInfo.getInstance()
                    .IsHaseTxt("accountdoesnotexist")
            )
                // This branch and the similar ones below match only when UserInfo holds an
                // override text for the key. Otherwise control reaches the final else, which
                // toasts the resource id itself.
                Toast.makeText(view, UserInfo.getInstance().GetTxt("accountdoesnotexist"), Toast.LENGTH_SHORT).show()
            else if (iRes == R.string.login_tip && UserInfo.getInstance().IsHaseTxt("login_tip"))
                Toast.makeText(view, UserInfo.getInstance().GetTxt("login_tip"), Toast.LENGTH_SHORT).show()
            else if (iRes == R.string.error_toolong && UserInfo.getInstance().IsHaseTxt("error_toolong"))
                Toast.makeText(view, UserInfo.getInstance().GetTxt("error_toolong"), Toast.LENGTH_SHORT).show()
            else if (iRes == R.string.error_tooshort && UserInfo.getInstance().IsHaseTxt("error_tooshort"))
                Toast.makeText(view, UserInfo.getInstance().GetTxt("error_tooshort"), Toast.LENGTH_SHORT).show()
            else if (iRes == R.string.err_devicefull && UserInfo.getInstance().IsHaseTxt("err_devicefull"))
                Toast.makeText(view, UserInfo.getInstance().GetTxt("err_devicefull"), Toast.LENGTH_SHORT).show()
            else if (iRes == R.string.err_devicefull && UserInfo.getInstance().IsHaseTxt("err_devicefull"))
                Toast.makeText(view, UserInfo.getInstance().GetTxt("err_devicefull"), Toast.LENGTH_SHORT).show()
            else if (iRes == R.string.error_pass && UserInfo.getInstance().IsHaseTxt("error_pass"))
                Toast.makeText(view, UserInfo.getInstance().GetTxt("error_pass"), Toast.LENGTH_SHORT).show()
            else if (iRes == R.string.erro_another_device) {
                m_username!!.setText("")
                m_Password!!.setText("")
                if (UserInfo.getInstance().IsHaseTxt("erro_another_device"))
                    Toast.makeText(view, UserInfo.getInstance().GetTxt("erro_another_device"), Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(view, iRes, Toast.LENGTH_SHORT).show()
            } else
                Toast.makeText(view, iRes, Toast.LENGTH_SHORT).show()
            // This block runs after every outcome. A wrong password keeps the username, so only
            // the password has to be retyped: iRes == error_pass empties m_Password alone, while
            // any other result, success included, empties both fields.
            if (iRes == R.string.error_pass)
                m_Password!!.setText("")
            else {
                m_username!!.setText("")
                m_Password!!.setText("")
            }
        }
        m_forget?.setOnClickListener {
            m_username!!.setText("")
            m_Password!!.setText("")
            view.ChangePanel(ViewType.VIEWTYPE_FORGET)
        }
        m_btlogin_ali?.setOnClickListener {
            AliLogin(view)
        }
        m_btlogin_wx?.setOnClickListener {
            view.ChangePanel(ViewType.VIEWTYPE_FORGET)
        }
    }


    /**
     * Sets the base text from UserInfo (key VERSION, falling back to R.string.VERSION) and then
     * appends value. Each call therefore rebuilds the label rather than stacking suffixes from
     * earlier calls.
     */
    fun InitVersion(value: String) {
        m_version?.setText(
            UserInfo.getInstance().GetJsonTxtOrResource("VERSION", R.string.VERSION)
        )
        m_version?.setText(m_version?.text.toString() + value)
    }

    /**
     * Starts an Alipay OpenAuthTask for account authorization, passing the authorization URL in
     * the info map under "url".
     */
    fun AliLogin(view: MainActivity) {
        val info = HashMap<String, String>()
        val url =
            "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init"
        info.put("url", url)
        // The callback holds the activity only weakly. If the activity is gone when Alipay
        // answers, get() returns null and the result is dropped.
        val contextWeakRf = WeakReference(view)
        OpenAuthTask(view).execute("YOUR_ALIPAY_APP_ID",
            OpenAuthTask.BizType.AccountAuth, info,
            OpenAuthTask.Callback { code, msg, bundle ->
                contextWeakRf.get()?.let { bundleToString(bundle, it) }
            }, true)
    }

    /**
     * Acts on the authorization result rather than only formatting it. A null bundle returns
     * "null". When result_code is SUCCESS, auth_code goes to UserInfo.LoginByAli, RegisterSuc runs
     * on loginsuc, and the returned resource id is toasted. Any other result code shows nothing.
     */
    private fun bundleToString(b: Bundle?, context: MainActivity): String? {
        if (b == null) return "null"
        var strres = StringBuilder()
        var resulcode = b["result_code"]
        var authcode = b["auth_code"]
        if (resulcode == "SUCCESS") {
            // The cast throws if auth_code is missing or is not a String.
            var laret = UserInfo.getInstance().LoginByAli(authcode as String)
            if (laret == R.string.loginsuc) {
                context.RegisterSuc()
            }
            Toast.makeText(context, laret, Toast.LENGTH_SHORT).show()
        }

        return strres.toString()
    }

    /**
     * Each label, button text and hint takes the UserInfo text for its key when IsHaseTxt finds
     * one, and otherwise the bundled string resource of the same name.
     */
    fun InitTextShow() {
        if (UserInfo.getInstance().IsHaseTxt("account"))
            m_nametxt?.setText(UserInfo.getInstance().GetTxt("account"))
        else
            m_nametxt?.setText(R.string.account)
        if (UserInfo.getInstance().IsHaseTxt("password"))
            m_passtxt?.setText(UserInfo.getInstance().GetTxt("password"))
        else
            m_passtxt?.setText(R.string.password)
        if (UserInfo.getInstance().IsHaseTxt("accountinp"))
            m_username?.setHint(UserInfo.getInstance().GetTxt("accountinp"))
        else
            m_username?.setHint(R.string.accountinp)
        if (UserInfo.getInstance().IsHaseTxt("passwo"))
            m_Password?.setHint(UserInfo.getInstance().GetTxt("passwo"))
        else
            m_Password?.setHint(R.string.passwo)
        if (UserInfo.getInstance().IsHaseTxt("RegisterNow"))
            m_signup?.setText(UserInfo.getInstance().GetTxt("RegisterNow"))
        else
            m_signup?.setText(R.string.RegisterNow)
        if (UserInfo.getInstance().IsHaseTxt("login"))
            m_Login?.setText(UserInfo.getInstance().GetTxt("login"))
        else
            m_Login?.setText(R.string.login)
        if (UserInfo.getInstance().IsHaseTxt("forgotpassword"))
            m_forget?.setText(UserInfo.getInstance().GetTxt("forgotpassword"))
        else
            m_forget?.setText(R.string.forgotpassword)
    }

    /**
     * Created eagerly with the companion object; the private setter means only LoginView's init
     * can replace it.
     */
    companion object {
        var instance = LoginView()
            private set
    }

}
