/*
 * Sends one form-encoded HTTP POST for a single client message kind and returns the reply body as
 * text, so it can run on an executor as a Callable. The endpoint text is looked up from Message
 * for m_nMsg when the object is built. call() picks two field prefixes for that kind, some of them
 * filled from the shared UserInfo singleton, and puts the encoded name and password after them. It
 * may also write m_UserUUID on UserInfo, so earlier calls affect the uuid that later calls send.
 */
package com.TI.UserManger.Connect

import android.util.Log
import com.TI.UserManger.CodeType
import com.TI.UserManger.Message.ClientMSG
import com.TI.UserManger.Message.Message
import com.TI.UserManger.UserInfo
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.Callable

class NetworkThread(private val name: String, private val password: String, private val m_nMsg: ClientMSG) : Callable<String> {

    private val m_nMversion = "1.0.48"
    /**
     * Resolved once at construction. If Message.getInstance() is null, the nullable toString()
     * yields the text "null", URL("null") then throws MalformedURLException, and call() returns
     * "".
     */
    private val url: String =Message.getInstance()?.GetMSG(m_nMsg).toString()


    override fun call(): String {
        try {
            val url = URL(url)
            val connection = url.openConnection() as HttpURLConnection
            val sbody: String
            val sName: String

            // Each branch sets sbody to end with the key whose value is name, and sName to start
            // with the key whose value is password. For CLIENT_MSG_QUIT with name "bob", password
            // "7" and no stored UUID, the body becomes "name=bob&noid=7&uuid=bob".
            when (m_nMsg) {
                ClientMSG.ClientMSG_MSG_LOGIN_IN -> {
                    // The elvis fallbacks "phone" and "unknown" apply both when there is no
                    // UserInfo instance and when the getter returns null.
                    sbody = "devicename=${URLEncoder.encode(UserInfo.getInstance()?.GetDeviceName() ?: "phone", StandardCharsets.UTF_8.toString())}&facturer=${URLEncoder.encode(UserInfo.getInstance()?.GetManufacturer() ?: "unknown", StandardCharsets.UTF_8.toString())}&name="
                    sName = "&password="
                    Log.e("test","ClientMSG_MSG_LOGIN_IN")
                }
                ClientMSG.ClientMSG_MSG_SIGN_UP -> {
                    // The !! calls throw NullPointerException when there is no UserInfo instance.
                    // That is not an IOException, so it escapes call() instead of producing "".
                    sbody = "devicename=${URLEncoder.encode(UserInfo.getInstance()?.GetDeviceName() ?: "phone", StandardCharsets.UTF_8.toString())}&manufacturer=${URLEncoder.encode(UserInfo.getInstance()?.GetManufacturer() ?: "unknown", StandardCharsets.UTF_8.toString())}&email=${URLEncoder.encode(UserInfo.getInstance()!!.GetTemporaryemail(), StandardCharsets.UTF_8.toString())}&code=${UserInfo.getInstance()!!.GetTemporarycode()}&name="
                    sName = "&password="
                    Log.e("test","ClientMSG_MSG_SIGN_UP")
                }
                ClientMSG.CLIENT_MSG_QUIT -> {
                    sbody = "name="
                    sName = "&noid="
                    Log.e("test","CLIENT_MSG_QUIT")
                }
                ClientMSG.CLIENT_MSG_ALILOGIN -> {
                    sbody = "devicename=${URLEncoder.encode(UserInfo.getInstance()?.GetDeviceName() ?: "phone", StandardCharsets.UTF_8.toString())}&facturer=${URLEncoder.encode(UserInfo.getInstance()?.GetManufacturer() ?: "unknown", StandardCharsets.UTF_8.toString())}&code="
                    sName = "&password="
                    Log.e("test","CLIENT_MSG_ALILOGIN")
                }
                ClientMSG.CLIENT_MSG_VERIFICATION -> {
                    // Version and code type go into the body without URL encoding. The same
                    // prefixes are used for CLIENT_MSG_CHECKEMAIL, so the two kinds differ only in
                    // endpoint.
                    sbody = "version=$m_nMversion&type=${UserInfo.getInstance()!!.GetCodeType()}&name="
                    sName = "&email="
                    Log.e("CLIENT_MSG_VERIFICATION",UserInfo.getInstance()!!.GetCodeType().toString())
                }
                ClientMSG.CLIENT_MSG_RESETPASSWORD -> {
                    sbody = "email=${URLEncoder.encode(UserInfo.getInstance()!!.GetTemporaryemail(), StandardCharsets.UTF_8.toString())}&code=${UserInfo.getInstance()!!.GetTemporarycode()}&name="
                    sName = "&pass="
                    Log.e("test","CLIENT_MSG_RESETPASSWORD")
                }
                ClientMSG.CLIENT_MSG_CHECKEMAIL -> {
                    sbody = "version=$m_nMversion&type=${UserInfo.getInstance()!!.GetCodeType()}&name="
                    sName = "&email="
                    Log.e("test","CLIENT_MSG_CHECKEMAIL")
                }
                ClientMSG.CLIENT_MSG_STARTCONNECT -> {
                    sbody = "uid="
                    // _curName and _lastName are inserted raw, and the password argument becomes
                    // the value of "start".
                    sName = "&sline=${UserInfo.getInstance()!!._curName}&lastline=${UserInfo.getInstance()!!._lastName}&start="
                    Log.e("test","CLIENT_MSG_STARTCONNECT")
                }
                ClientMSG.CLIENT_MSG_CHANGEPASSWORD -> {
                    sbody = "email=${URLEncoder.encode(UserInfo.getInstance()!!.GetTemporaryemail(), StandardCharsets.UTF_8.toString())}&code=${UserInfo.getInstance()!!.GetTemporarycode()}&Confirm=${URLEncoder.encode(UserInfo.getInstance()?.GetConfirmData())}&newvalue="
                    sName = "&noid="
                    Log.e("test","CLIENT_MSG_CHANGEPASSWORD")
                }
                ClientMSG.CLIENT_MSG_SENDENJOYGAMES -> {
                    sbody= "enjoygame="
                    sName = "&none="
                    Log.e("test","CLIENT_MSG_SENDENJOYGAMES")
                }
                ClientMSG.ClientMSG_MSG_LOGIN_IN_ACTIVATION -> {
                    sbody= "activationcode="
                    sName = "&none="
                    Log.e("test","ClientMSG_MSG_LOGIN_IN_ACTIVATION")
                }
                ClientMSG.CLIENT_MSG_USERUUID -> {
                    sbody= "none1="
                    sName = "&none="
                    Log.e("test","CLIENT_MSG_USERUUID")
                }
                ClientMSG.CLIENT_MSG_ds_USERUUID -> {
                    sbody = "none1="
                    sName = "&none="
                }
                ClientMSG.CLIENT_MSG_ORDER_REQ -> {
                    sbody = "type="
                    sName = "&uid="
                    Log.e("test","CLIENT_MSG_ORDER_REQ")
                }
                ClientMSG.CLIENT_MSG_ORDER_CHECK -> {
                    sbody = "type="
                    sName = "&uid="
                    Log.e("test","CLIENT_MSG_ORDER_CHECK")
                }
                ClientMSG.CLIENT_MSG_CD_CODE -> {
                    sbody = "uid="
                    sName = "&cdcode="
                    Log.e("test","CLIENT_MSG_CD_CODE")
                }
                ClientMSG.CLIENT_MSG_FIRSTCHRAGE -> {
                    sbody = "none1="
                    sName = "&none="
                    Log.e("test","CLIENT_MSG_FIRSTCHRAGE")
                }
                ClientMSG.CLIENT_MSG_TEST -> {
                    sbody = "none="
                    sName = "&cdcode="
                }
                ClientMSG.CLIENT_MSG_VERIFICATIONAGINE -> {
                    // The type is always CodeType.CODETP_RIGISTER here, not the stored code type
                    // used by CLIENT_MSG_VERIFICATION.
                    sbody = "type=${CodeType.CODETP_RIGISTER}&name="
                    sName = "&email="
                    Log.e("test","CLIENT_MSG_VERIFICATIONAGINE")
                }
                ClientMSG.CLIENT_MSG_UPDEV -> {
                    sbody = "type=${UserInfo.getInstance()!!.Getrisk()}&dev=${UserInfo.getInstance()!!.GetdeviceInfo()}&name="
                    sName = "&uid="
                    Log.e("test","CLIENT_MSG_UPDEV")
                }
                ClientMSG.CLIENT_MSG_UPTRACIK -> {
                    // The prefix ends with the tracking value, not "=", so the encoded name is
                    // appended straight after it. Info "a" and name "b" give "enjoygame=ab".
                    sbody = "enjoygame=${UserInfo.getInstance()!!._tracikeInfo}"
                    sName = "&none="
                    Log.e("test","CLIENT_MSG_UPTRACIK")
                }
                else -> {
                    // Any kind not listed above is sent as a plain name/password pair.
                    sbody = "name="
                    sName = "&password="
                }
            }

            // A null or empty stored UUID is replaced by name. Once set, it is kept for later
            // calls even if they pass a different name.
            if (UserInfo.getInstance()?.m_UserUUID == null) {
                UserInfo.getInstance()!!.m_UserUUID = name
            }
            if (UserInfo.getInstance()?.m_UserUUID?.isEmpty() == true) {
                UserInfo.getInstance()!!.m_UserUUID = name
            }

            val encodedName = URLEncoder.encode(name, StandardCharsets.UTF_8.toString())
            val encodedPassword = URLEncoder.encode(password, StandardCharsets.UTF_8.toString())
            val encodedUuid = URLEncoder.encode(UserInfo.getInstance()?.m_UserUUID ?: "", StandardCharsets.UTF_8.toString())
            // Name, password and uuid are encoded here, but values already inside sbody or sName
            // are only encoded where their branch did it.
            val postData = "$sbody$encodedName$sName$encodedPassword&uuid=$encodedUuid"

            // doOutput must be set before outputStream is requested, or the body cannot be
            // written.
            connection.requestMethod = "POST"
            connection.doInput = true
            connection.doOutput = true

            val os = connection.outputStream
            os.write(postData.toByteArray(StandardCharsets.UTF_8))
            // The body is finished before inputStream is read, which sends the request and waits
            // for the response.
            os.close()

            // The whole reply is read, so an empty body gives "".
            val byteData = connection.inputStream.use { it.readBytes() }
            // Decoded as UTF-8 whatever charset the server declares.
            return String(byteData, StandardCharsets.UTF_8)

        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Reached after any IOException, including a malformed endpoint or an error status that
        // makes inputStream throw. Callers therefore cannot tell a failure from an empty reply.
        return ""
    }


}
