/*
 * Holds the JSON key names the update reply must use and the mType codes CheckUpdateTaskEx
 * compares to choose its prompt.
 */
package com.TI.UserManger.Update

class Constants {
    companion object {
        var instance: Constants? = Constants()
            private set
    }
    val APK_UPDATE_CONTENT = "updateMessage"
    var APK_DOWNLOAD_URL = "url"
    val APK_VERSION_CODE = "versionCode"
    val APK_Size = "size"
    val APK_qq = "qq"
    val APK_wechat = "wechat"
    val APK_email = "email"
    val state_qq = "qqstate"
    val state_wechat = "wechatstate"
    val APK_WEB = "download"
    val ANNOUNSTATE = "announcestate"
    val ANNOUN = "announcement"
    val ANNOUNTITLE = "announcetitle"
    /**
     * Type codes: 2 selects a notification, 1 an in-app dialog.
     */
    val TYPE_NOTIFICATION = 2
    val TYPE_DIALOG: Int = 1
    val TAG = "UpdateChecker"
    val UPDATE_URL = "aHR0cDovLzE4Mi45Mi4xMjkuMTMzL3VwZGF0ZXZwbm5ldy5qc29u"

    init {
        instance = this

    }
}
