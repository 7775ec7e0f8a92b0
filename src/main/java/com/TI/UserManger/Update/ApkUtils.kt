/*
 * Builds an ACTION_VIEW intent that hands an APK file to the system installer and starts it. The
 * intent uses the package-archive MIME type. Newer Android versions get a FileProvider content URI
 * with a read grant. Older ones get a plain file URI after the file is made readable. A shared
 * instance is reachable through getInstance.
 */
package com.TI.UserManger.Update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException

class ApkUtils  {

    init {
        instance = this
    }

    fun installAPk(context: Context, apkFile: File) {
        val apkIntent = getApkInStallIntent(context, apkFile)
        // FLAG_ACTIVITY_NEW_TASK on the intent lets a non-Activity context start it.
        context.startActivity(apkIntent)
        Log.e("test","uri.toString()")
        Log.e("test",apkIntent.toString())
    }

    fun getApkInStallIntent(context: Context, apkFile: File): Intent {
        val apkInstallIntent = Intent(Intent.ACTION_VIEW)
        apkInstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // 这个标志:允许在当前已存在的 activity task 中启动一个新 activity 时,作为一个新 task 启动activity

        // 设置 uri 和mime type
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) { // 如果android 版本大于6.0,启用新的方式获取 uri
            // The authority is the package name plus ".fileprovider". FileProvider throws
            // IllegalArgumentException if no provider with that authority is configured, or if the
            // file lies outside its configured paths.
            val contentUri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", apkFile)
            apkInstallIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            apkInstallIntent.setDataAndType(contentUri, "application/vnd.android.package-archive") // 设置intent数据和mime 类型
            apkInstallIntent.action = Intent.ACTION_VIEW
        } else {
            apkInstallIntent.setDataAndType(getApkUri(apkFile), "application/vnd.android.package-archive")
        }
        return apkInstallIntent
    }

    private fun getApkUri(file: File): Uri {
        try {
            // Mode 644 lets the installer process read the file through the file URI. start() does
            // not wait for chmod to finish, and an IOException is ignored, so the URI is returned
            // either way.
            ProcessBuilder("chmod", "644", file.toString()).start()
        } catch (e: IOException) {
            /* do nothing */
        }
        return Uri.fromFile(file)
    }
    companion object {
        private var instance: ApkUtils = ApkUtils()
        fun getInstance(): ApkUtils {
            return instance
        }
    }
}
