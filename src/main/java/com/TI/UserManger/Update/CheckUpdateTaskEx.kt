/*
 * Fetches update information from the server's "update" endpoint with Volley, Base64-decodes the
 * reply and parses it as JSON to decide whether to offer a newer APK and whether to show an
 * announcement. Calling the CheckUpdateTaskEx method stores the context, type and progress flag,
 * then doInBackground queues the GET request. When the request finishes, the queue's finished
 * listener passes the decoded text held in resualt to onPostExecute, which dismisses the progress
 * dialog and calls parseJson. State moves only through instance fields, so mContext, mType and
 * mShowProgressDialog must be set before doInBackground runs.
 */
package com.TI.UserManger.Update

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.TI.R
import com.TI.UserManger.UserInfo
import com.TI.UserManger.config.ServerConfig
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

class CheckUpdateTaskEx {
    companion object {
        /**
         * Created eagerly, but init also assigns every newly built object here, so instance always
         * points at the most recently constructed checker.
         */
        var instance: CheckUpdateTaskEx? = CheckUpdateTaskEx()
            private set
    }
    private var mContext: Context? = null
    /**
     * Built once per object from the server base URL with "update" appended.
     */
    private var url: String? = ServerConfig.getInstance().GetUrl() + "update"
    private var mType = 0
    private var mShowProgressDialog = false
    private var dialog: ProgressDialog? = null
    /**
     * Holds the Base64-decoded response body; it stays "" if the request fails, which sends
     * onPostExecute to its log branch.
     */
    var resualt = ""

    private val en = EncryptData()

    init {
        instance = this
    }

    /**
     * This is an ordinary method sharing the class name, not a constructor; type is compared with
     * Constants.TYPE_NOTIFICATION (2) or TYPE_DIALOG (1).
     */
    fun CheckUpdateTaskEx(
        context: Context?,
        type: Int,
        showProgressDialog: Boolean,
        lid: Int
    ) {
        mContext = context
        mType = type

        mShowProgressDialog = showProgressDialog
        doInBackground()
        this.lid = lid
    }

    private var lid = 0

    protected fun onPostExecute(result: String?) {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        // isEmpty treats both null and "" as no result, so a failed request never reaches
        // parseJson.
        if (!TextUtils.isEmpty(result)) {
            parseJson(result)
        } else {
            Log.e("1.0.36", "result is null")
        }
    }

    private fun parseJson(result: String?) {
        try {
            val json = JSONObject(result)
            // getString throws JSONException for a missing key, so a reply lacking any required
            // field abandons the whole parse, including the announcement.
            val updateMessage = json.getString(Constants.instance?.APK_UPDATE_CONTENT)
            String(updateMessage.toByteArray(), Charset.forName("UTF-8"))
            val updateUrl = json.getString(Constants.instance?.APK_DOWNLOAD_URL)
            val versionCode = json.getInt(Constants.instance?.APK_VERSION_CODE)
            val apkSize = json.getString(Constants.instance?.APK_Size)
            val qq = json.getString(Constants.instance?.APK_qq)
            val wechat = json.getString(Constants.instance?.APK_wechat)
            val email = json.getString(Constants.instance?.APK_email)
            val state_qq = json.getString(Constants.instance?.state_qq)
            val state_wechat = json.getString(Constants.instance?.state_wechat)
            val localCode: Int? = AppUtils.instance?.getVersionCode(mContext)
            // These optional keys fall back to "", and the title falls back to the localized
            // txt1020 text.
            val weburl: String = if (json.has(Constants.instance?.APK_WEB)) {
                json.getString(Constants.instance?.APK_WEB)
            } else {
                ""
            }
            val announstate: String = if (json.has(Constants.instance?.ANNOUNSTATE)) {
                json.getString(Constants.instance?.ANNOUNSTATE)
            } else {
                ""
            }
            val announcement: String = if (json.has(Constants.instance?.ANNOUN)) {
                json.getString(Constants.instance?.ANNOUN)
            } else {
                ""
            }
            val announcementtitle: String = if (json.has(Constants.instance?.ANNOUNTITLE)) {
                json.getString(Constants.instance?.ANNOUNTITLE)
            } else {
                UserInfo?.instance?.GetJsonTxtOrResource("txt1020", R.string.txt1020).toString()
            }

            // The download URL and contact details are stored even when no newer version is
            // offered.
            UserInfo.instance?.SetUpdateData(updateUrl)
            UserInfo.instance?.SetUpdateConnectUs(wechat,qq,email,state_qq,state_wechat)
            Log.e("更新",localCode.toString())
            Log.e("更新",versionCode.toString())
            // Requires AppUtils.instance to be non-null. Example: server 37 against local 36
            // offers an update; 36 or lower only dismisses the progress dialog.
            if (versionCode > localCode!!) {
                // Any other mType, such as the default 0, shows neither a notification nor a
                // dialog.
                if (Constants.instance != null && mType == Constants.instance?.TYPE_NOTIFICATION) {
                    NotificationHelper(mContext).showNotification(updateMessage, updateUrl)
                } else if (Constants.instance != null && mType == Constants.instance?.TYPE_DIALOG) {
                    showDialog(mContext, updateMessage, weburl, updateUrl, apkSize)
                }
            } else {
                if (mShowProgressDialog && dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }

            // The announcement depends only on announcestate being exactly "1", independent of the
            // version check.
            if (announstate.equals("1")) {
                showAnnounDialog(mContext,announcement,announcementtitle)
            }
        } catch (e: JSONException) {
            Log.e("1.0.36", e.toString())
        }
    }

    private fun showDialog(context: Context?,updateMessage: String, weburl: String, updateUrl: String, apkSize: String) {
        // A null context skips the dialog silently.
        if (context != null) {
            UpdateDialog.getInstance()?.show(context,updateMessage, weburl, updateUrl, apkSize,lid)

        }
    }


    private fun showAnnounDialog(context: Context?,announcement: String, title: String?) {
        if (context != null) {
            AnnouncementDialog.getInstance()?.show(context, announcement,title)
        }
    }

    protected fun doInBackground(vararg args: Void?): String? {
        val requestQueue = Volley.newRequestQueue(mContext)
        // Clearing the cache stops Volley from answering with a stored earlier reply.
        requestQueue.cache.clear()
        val resultRequest = StringRequest(
            Request.Method.GET,
            url,
            Response.Listener { response ->
                if (response != null) {
                    resualt = response.toString()
                    // Decoding happens here, so resualt always holds plain JSON text when a
                    // response arrives.
                    resualt = en.decrypt(resualt)
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    val logBundle = Bundle()
                    Log.e("1.0.36", error.toString())
                    logBundle.putString(
                        "exception",
                        "SA1$error"
                    )
                }
            })

        // Shown before the request is queued and dismissed in onPostExecute once the request
        // finishes.
        if (mShowProgressDialog) {
            dialog = ProgressDialog(mContext)
            dialog!!.setMessage(mContext!!.getString(R.string.android_auto_update_dialog_checking))
            dialog!!.show()
        }
        requestQueue.add(resultRequest)
        // Fires after success or error alike, then stops the queue, since each call creates its
        // own queue.
        requestQueue.addRequestFinishedListener<Any> { any ->
            onPostExecute(resualt)
            requestQueue.stop()
        }
        // Fetches the same URL again through HttpUtils; CheckUpdateTaskEx ignores the returned
        // string.
        val serverString = HttpUtils.getInstance()?.get(url)

        return serverString
    }
}
