/*
 * Runs the change-password panel of MainActivity through one shared instance. InitView binds the
 * widgets and click handlers, InitTextShow fills labels and hints, and StarTimer and CancelTime
 * swap the get-code button with a countdown. The get-code button asks UserInfo to start a code
 * timer for the typed email. The confirm button passes both passwords, the email and the code to
 * UserInfo.DealChangePassWoord and turns the returned id into a toast. InitView must run before
 * any method that dereferences the widget fields with !!.
 */
package com.TI.widget

import android.view.Gravity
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

class ChangePassWordView {
    companion object {
        /**
         * Holds the most recently built object. The initializer builds the first one, and init
         * below overwrites it on every later construction, so callers always reach the last
         * instance.
         */
        var instance: ChangePassWordView = ChangePassWordView()
            private set
    }

    init {
        instance = this
    }

    /**
     * Each widget reference stays null until InitView runs, and methods using !! on them throw
     * before then.
     */
    private var m_Password: EditText? = null
    private var m_OKPassword: EditText? = null
    private var m_version: TextView? = null
    private var m_btOK: Button? = null

    private var m_btGetcode: Button? = null
    private var m_email: EditText? = null
    private var m_code: EditText? = null
    /**
     * m_countdown shows the remaining seconds and m_coundown2 its label. StarTimer and CancelTime
     * show and hide both together, opposite to the get-code button.
     */
    private var m_countdown: TextView? = null
    private var m_coundown2: TextView? = null
    /**
     * These title labels get their text only from InitTextShow.
     */
    private var m_tile1: TextView? = null
    private var m_tile2: TextView? = null
    private var m_tile3: TextView? = null
    private var m_tile4: TextView? = null
    private var m_tile5: TextView? = null
    private var m_tile6: TextView? = null

    /**
     * Looks up every widget in the activity's current content, so the panel's views must already
     * be inflated there. The listeners capture view to build toasts and switch panels.
     */
    fun InitView(view: MainActivity) {
        m_Password = view.findViewById<EditText>(R.id.textpassword)
        m_OKPassword = view.findViewById<EditText>(R.id.textokpass)
        m_version = view.findViewById<TextView>(R.id.textchversion)
        m_btOK = view.findViewById<Button>(R.id.btchangok)
        m_email = view.findViewById<EditText>(R.id.cemail)
        m_code = view.findViewById<EditText>(R.id.ccode)
        m_countdown = view.findViewById<TextView>(R.id.ccountdown)
        m_coundown2 = view.findViewById<TextView>(R.id.ccountdown2)
        m_btGetcode = view.findViewById<Button>(R.id.bt_cgetcode)
        m_tile1 = view.findViewById<TextView>(R.id.chantitle)
        m_tile2 = view.findViewById<TextView>(R.id.chanextView16)
        m_tile3 = view.findViewById<TextView>(R.id.chantextView17)
        m_tile4 = view.findViewById<TextView>(R.id.chanemailt)
        m_tile5 = view.findViewById<TextView>(R.id.chancodetxt)
        m_tile6 = view.findViewById<TextView>(R.id.chantextView18)

        // The typed email is passed unchanged, and the safe call skips the request when UserInfo
        // has no instance.
        m_btGetcode!!.setOnClickListener {
            UserInfo.instance?.StartTimer(
                CodeType.CODETP_CHANGE,
                m_email!!.text.toString()
            )
        }
        m_btOK!!.setOnClickListener {
            // Holds the Int returned by DealChangePassWoord, or 0 when UserInfo has no instance.
            // The chain below matches it against R.string ids.
            var errId = 0
            // If either field is blank, the password-empty text is shown centered, and the match
            // check below still runs afterwards.
            if (m_Password!!.text.toString() == "" || m_OKPassword!!.text.toString() == "") {
                val erroId = UserInfo.instance?.GetJsonTxtOrResource(
                    "error_passwordnull",
                    R.string.error_passwordnull
                )
                // erroId is a nullable String, so makeText's text overload is chosen rather than
                // the resource-id one.
                val toast = Toast.makeText(view, erroId, Toast.LENGTH_SHORT)
                if (toast != null) {
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                } else {
                    val text = if (UserInfo.instance != null) {
                        UserInfo.instance!!.GetJsonTxtOrResource("error_same", R.string.error_same)
                    } else null
                    Toast.makeText(view, text, Toast.LENGTH_SHORT).show()
                }
            }
            // Mismatched passwords show the error_same text and skip the request, so only matching
            // entries reach DealChangePassWoord.
            if (m_Password!!.text.toString() != m_OKPassword!!.text.toString()) {
                val erroId =
                    UserInfo.instance?.GetJsonTxtOrResource("error_same", R.string.error_same)
                val toast = Toast.makeText(view, erroId, Toast.LENGTH_SHORT)
                if (toast != null) {
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                } else {
                    val text = if (UserInfo.instance != null) {
                        UserInfo.instance!!.GetJsonTxtOrResource("error_same", R.string.error_same)
                    } else {
                        null
                    }
                    Toast.makeText(view, text, Toast.LENGTH_SHORT).show()
                }
            } else {
                // DealChangePassWoord receives both passwords, the email and the code, and its
                // result selects the toast and the follow-up step below.
                errId = if (UserInfo.instance != null) {
                    UserInfo.instance!!.DealChangePassWoord(
                        m_Password!!.text.toString(),
                        m_OKPassword!!.text.toString(), m_email!!.text
                            .toString(), m_code!!.text.toString()
                    )
                } else {
                    0
                }

                // Each branch pairs an R.string id with the same-named key in UserInfo's text
                // table. A matching id whose key is present shows GetTxt's text, and anything else
                // falls through to the resource toast at the end. Example: errId equal to
                // R.string.sameasold while IsHaseTxt("sameasold") is false reaches the final else
                // and shows the bundled string, centered.
                if (R.string.error_passwordnull == errId && UserInfo.instance!!.IsHaseTxt("error_passwordnull")) {
                    Toast.makeText(
                        view, UserInfo.instance!!.GetTxt("error_passwordnull"),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (R.string.error_tooshort == errId && UserInfo.instance!!.IsHaseTxt("error_tooshort")) {
                    Toast.makeText(
                        view, UserInfo.instance!!.GetTxt("error_tooshort"),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (R.string.error_toolong == errId && UserInfo.instance!!.IsHaseTxt("error_toolong")) {
                    Toast.makeText(
                        view, UserInfo.instance!!.GetTxt("error_toolong"), Toast.LENGTH_SHORT
                    ).show()
                } else if (R.string.login_tip == errId && UserInfo.instance!!.IsHaseTxt("login_tip")) {
                    Toast.makeText(
                        view, UserInfo.instance!!.GetTxt("login_tip"), Toast.LENGTH_SHORT
                    ).show()
                } else if (R.string.sameasold == errId && UserInfo.instance!!.IsHaseTxt("sameasold")) {
                    Toast.makeText(view, UserInfo.instance!!.GetTxt("sameasold"), Toast.LENGTH_SHORT)
                        .show()
                } else if (R.string.Pleaseenteravalidemailaddress == errId && UserInfo.instance!!.IsHaseTxt(
                        "Pleaseenteravalidemailaddress"
                    )
                ) {
                    Toast.makeText(
                        view, UserInfo.instance!!.GetTxt("Pleaseenteravalidemailaddress"),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (R.string.codeempty == errId && UserInfo.instance!!.IsHaseTxt(
                        "codeempty"
                    )
                ) {
                    Toast.makeText(view, UserInfo.instance!!.GetTxt("codeempty"), Toast.LENGTH_SHORT)
                        .show()
                } else if (R.string.erro_passnull == errId && UserInfo.instance!!.IsHaseTxt(
                        "erro_passnull"
                    )
                ) {
                    Toast.makeText(
                        view, UserInfo.instance!!.GetTxt("erro_passnull"), Toast.LENGTH_SHORT

                    ).show()
                } else if (R.string.error_same == errId && UserInfo.instance!!.IsHaseTxt(
                        "error_same"
                    )
                ) {
                    Toast.makeText(view, UserInfo.instance!!.GetTxt("error_same"), Toast.LENGTH_SHORT)
                        .show()
                } else if (R.string.erro_sameold == errId && UserInfo.instance!!.IsHaseTxt(
                        "erro_sameold"
                    )
                ) {
                    Toast.makeText(
                        view, UserInfo.instance!!.GetTxt("erro_sameold"), Toast.LENGTH_SHORT

                    ).show()
                } else if (R.string.selfemail == errId && UserInfo.instance!!.IsHaseTxt(
                        "selfemail"
                    )
                ) {
                    Toast.makeText(view, UserInfo.instance!!.GetTxt("selfemail"), Toast.LENGTH_SHORT)
                        .show()
                } else if (R.string.Verificationcoderefresh == errId && UserInfo.instance!!.IsHaseTxt(
                        "Verificationcoderefresh"
                    )
                ) {
                    Toast.makeText(
                        view, UserInfo.instance!!.GetTxt("Verificationcoderefresh"),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (R.string.Verificationcodetimeout == errId && UserInfo.instance!!.IsHaseTxt(
                        "Verificationcodetimeout"
                    )
                ) {
                    Toast.makeText(
                        view, UserInfo.instance!!.GetTxt("Verificationcodetimeout"),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (R.string.Verificationcodeerror == errId && UserInfo.instance!!.IsHaseTxt(
                        "Verificationcodeerror"
                    )
                ) {
                    Toast.makeText(
                        view, UserInfo.instance!!.GetTxt("Verificationcodeerror"),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (R.string.modifiedsuc == errId && UserInfo.instance!!.IsHaseTxt(
                        "modifiedsuc"
                    )
                ) {
                    Toast.makeText(
                        view, UserInfo.instance!!.GetTxt("modifiedsuc"),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (R.string.error_toolong == errId && UserInfo.instance!!.IsHaseTxt(
                        "error_toolong"
                    )
                ) {
                    Toast.makeText(
                        view, UserInfo.instance!!.GetTxt("error_toolong"), Toast.LENGTH_SHORT
                    ).show()
                } else if (R.string.error_fail == errId && UserInfo.instance!!.IsHaseTxt(
                        "error_fail"
                    )
                ) {
                    Toast.makeText(view, UserInfo.instance!!.GetTxt("error_fail"), Toast.LENGTH_SHORT)
                        .show()
                } else if (R.string.abusivebehavior == errId && UserInfo.instance!!.IsHaseTxt(
                        "abusivebehavior"
                    )
                ) {
                    Toast.makeText(
                        view, UserInfo.instance!!.GetTxt("abusivebehavior"),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // Ids not matched above, or matched without a text-table entry, are shown from
                    // the app's own string resources by id, centered.
                    val toast = Toast.makeText(view, errId, Toast.LENGTH_SHORT)
                    if (toast != null) {
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    } else {
                        Toast.makeText(view, errId, Toast.LENGTH_SHORT).show()
                    }
                }
                // 切换到登录界面
                if (errId == R.string.modifiedsuc) {
                    // Success clears both passwords and the code but leaves the email field as
                    // typed.
                    m_Password!!.setText("")
                    m_OKPassword!!.setText("")
                    m_code!!.setText("")
                    CancelTime() // 取消计时器
                    view.ChangePanel(ViewType.VIEWTYPE_LOGIN) // 切换到登录界面
                } else if (R.string.Verificationcodeerror == errId || R.string.Verificationcodetimeout == errId
                ) { //清除验证码
                    m_code!!.setText("") //清除验证码
                }
            }
        }
    }

    /**
     * Resets the label to the VERSION text before appending value, so repeated calls do not stack
     * suffixes. Example: VERSION text "V" and value "1.2" give "V1.2". UserInfo.instance must be
     * non-null whenever m_version is set.
     */
    fun SetVersion(value: String) {
        if (m_version != null)
            m_version!!.setText(UserInfo.instance!!.GetJsonTxtOrResource("VERSION", R.string.VERSION))
        val str = m_version?.getText().toString() + value
        m_version?.text = str
    }

    /**
     * Restores the get-code button and hides the countdown number and its label, the reverse of
     * StarTimer. It runs on success and from ClearDataForHead.
     */
    fun CancelTime() {
        m_btGetcode!!.visibility = View.VISIBLE
        m_countdown!!.visibility = View.INVISIBLE
        m_coundown2!!.visibility = View.INVISIBLE
    }

    fun UpdateCountDown(milliUntilFinished: Long) {
        // Integer division shows whole seconds: 59999 ms displays 59, and anything under 1000
        // displays 0. The call does nothing before InitView.
        if (m_countdown != null) m_countdown!!.text = (milliUntilFinished / 1000).toString()
    }

    /**
     * Hides the get-code button while a countdown runs, so no further code request can be sent
     * from this panel until CancelTime shows it again.
     */
    fun StarTimer() {
        m_btGetcode!!.visibility = View.INVISIBLE
        m_countdown!!.visibility = View.VISIBLE
        m_coundown2!!.visibility = View.VISIBLE
    }

    /**
     * Fills the email field from outside the panel, and is ignored before InitView.
     */
    fun UpdateEmailInfo(value: String) {
        if (m_email != null) {
            m_email!!.setText(value)
        }
    }

    /**
     * Cancels the countdown and clears both passwords and the code, but not the email. Unlike the
     * null-guarded setters, it needs InitView to have run.
     */
    fun ClearDataForHead() {
        CancelTime()
        m_Password!!.setText("")
        m_OKPassword!!.setText("")
        m_code!!.setText("")
    }

    /**
     * Clears only the email field, the one input that ClearDataForHead leaves alone.
     */
    fun ClearMyEmail() {
        if (m_email != null) {
            m_email!!.setText("")
        }
    }

    /**
     * Each label or hint takes UserInfo's text when IsHaseTxt finds its key, and the bundled
     * resource otherwise. Widgets still null are skipped, but UserInfo.instance must be non-null.
     */
    fun InitTextShow() {
        if (UserInfo.instance!!.IsHaseTxt("changepass")) {
            if (m_tile1 != null) m_tile1!!.setText(UserInfo.instance!!.GetTxt("changepass"))
        } else {
            if (m_tile1 != null) m_tile1!!.setText(R.string.changepass)
        }

        if (UserInfo.instance!!.IsHaseTxt("txt1014")) {
            if (m_tile2 != null) m_tile2!!.setText(UserInfo.instance!!.GetTxt("txt1014"))
        } else {
            if (m_tile2 != null) m_tile2!!.setText(R.string.txt1014)
        }

        if (UserInfo.instance!!.IsHaseTxt("passwonew")) {
            if (m_Password != null) m_Password!!.setHint(UserInfo.instance!!.GetTxt("passwonew"))
        } else {
            if (m_Password != null) m_Password!!.setHint(R.string.passwonew)
        }

        if (UserInfo.instance!!.IsHaseTxt("txt1015")) {
            if (m_tile3 != null) m_tile3!!.setText(UserInfo.instance!!.GetTxt("txt1015"))
        } else {
            if (m_tile3 != null) m_tile3!!.setText(R.string.txt1015)
        }

        // The confirm field reuses the new-password hint key rather than having its own.
        if (UserInfo.instance!!.IsHaseTxt("passwonew")) {
            if (m_OKPassword != null) m_OKPassword!!.setHint(UserInfo.instance!!.GetTxt("passwonew"))
        } else {
            if (m_OKPassword != null) m_OKPassword!!.setHint(R.string.passwonew)
        }

        if (UserInfo.instance!!.IsHaseTxt("email3")) {
            if (m_tile4 != null) m_tile4!!.setText(UserInfo.instance!!.GetTxt("email3"))
        } else {
            if (m_tile4 != null) m_tile4!!.setText(R.string.email3)
        }

        if (UserInfo.instance!!.IsHaseTxt("emailinpu")) {
            if (m_email != null) m_email!!.setHint(UserInfo.instance!!.GetTxt("emailinpu"))
        } else {
            if (m_email != null) m_email!!.setHint(R.string.emailinpu)
        }

        // This label sits beside the seconds number that UpdateCountDown writes.
        if (UserInfo.instance!!.IsHaseTxt("Resendinseconds")) {
            if (m_coundown2 != null) m_coundown2!!.setText(UserInfo.instance!!.GetTxt("Resendinseconds"))
        } else {
            if (m_coundown2 != null) m_coundown2!!.setText(R.string.Resendinseconds)
        }

        if (UserInfo.instance!!.IsHaseTxt("txt1016")) {
            if (m_tile5 != null) m_tile5!!.setText(UserInfo.instance!!.GetTxt("txt1016"))
        } else {
            if (m_tile5 != null) m_tile5!!.setText(R.string.txt1016)
        }

        if (UserInfo.instance!!.IsHaseTxt("codeplease")) {
            if (m_code != null) m_code!!.setHint(UserInfo.instance!!.GetTxt("codeplease"))
        } else {
            if (m_code != null) m_code!!.setHint(R.string.codeplease)
        }

        if (UserInfo.instance!!.IsHaseTxt("queding")) {
            if (m_tile6 != null) m_tile6!!.setText(UserInfo.instance!!.GetTxt("queding"))
        } else {
            if (m_tile6 != null) m_tile6!!.setText(R.string.queding)
        }

        // Only this sets the get-code button's caption, while CancelTime and StarTimer change just
        // its visibility.
        if (UserInfo.instance!!.IsHaseTxt("Obtainverificationcode")) {
            if (m_btGetcode != null) m_btGetcode!!.setText(UserInfo.instance!!.GetTxt("Obtainverificationcode"))
        } else {
            if (m_btGetcode != null) m_btGetcode!!.setText(R.string.Obtainverificationcode)
        }
    }
}
