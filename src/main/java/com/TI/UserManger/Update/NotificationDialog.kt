/*
 * Downloads the update APK in a WorkManager worker, shows its progress through a DownAdapter and
 * then offers installation. The worker reads the file in 1024-byte chunks and reports each chunk
 * to the shared instance from getInstance. At end of stream, DownloadFinish posts a message to a
 * main-looper handler, which asks the adapter to show its install view. InstallApk then hands the
 * stored file to ApkUtils and closes the dialog.
 */
package com.TI.UserManger.Update

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.TI.Adapter.DownAdapter
import com.TI.Adapter.InstallAdapter
import com.TI.UserManger.UserInfo

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

public class  NotificationDialog {
    companion object {
        private var instance: NotificationDialog? = NotificationDialog()

        fun getInstance(): NotificationDialog? {
            return instance
        }
    }

    private var strG = "G"
    private var strM = "M"
    private var strK = "Kb"
    private var strB = "byte"
    private var strtotal = "0byte"
    private var strMessage = ""
    private var bShowSize = true
    private var savepath = ""

    init {
        instance = this
    }
    private var nbyte = 1024
    @SuppressLint("HandlerLeak")
    private val myHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            msg.obj.toString()
            sadapter.ShowInstanll()
        }
    }

    fun updateProgress(totalSize: Int, percent: Int) {
        sadapter.updateProgress(totalSize , percent)
    }

    lateinit var alertDialog: AlertDialog
    val sadapter = DownAdapter()
    private val installadapter = InstallAdapter()
    private var apkFiles: File? = null
    private var base: Context? = null
    private val DOWNLOAD: Int = 1
    private val DOWNLOAD_FINISH: Int = 2
    private val str_appname = "TI.apk"
    /**
     * Installs only when bFlag is true and both base and apkFiles are set; the dialog is dismissed
     * either way, so alertDialog must already be assigned or the lateinit read throws.
     */
    fun InstallApk(bFlag : Boolean)
    {
        val bases = base
        val files = apkFiles
        if (bFlag && bases != null && files != null) {
            ApkUtils.getInstance()?.installAPk(bases, files)
        }
        alertDialog.dismiss()
    }

    fun DownloadFinish(apkFile :File)
    {
        // The message carries no data; its arrival alone tells the handler that the download
        // ended.
        val message = Message()
        message.obj = ""
        myHandler.sendMessage(message)
        apkFiles = apkFile
    }

    class DownWorkEx(context: Context, params: WorkerParameters) :
        Worker(context, params) {
        private var mSavePath = "download"
        override fun doWork(): Result {
            try {
                // When external storage is not mounted, nothing is downloaded and the worker still
                // returns success.
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    mSavePath = "/data/user/0/com.TI/files/Download"

                    //创建一个URL对象
                    val url = URL(UserInfo.getInstance().GetUpdatedata())

                    //创建一个HTTP连接
                    val conn = url.openConnection() as HttpURLConnection

                    //使用GET方法访问网络
                    conn.connect()
                    val length = conn.contentLength //文件大小
                    val `is` = conn.inputStream
                    val file = File(mSavePath)
                    if (!file.exists()) { //判断文件目录是否存在
                        file.mkdir()
                    }
                    val apkFile = File(mSavePath, "TI.apk")
                    val fos = FileOutputStream(apkFile)
                    var count = 0
                    val buf = ByteArray(1024)
                    while (true) {
                        val numRead = `is`.read(buf)
                        if (numRead > 0) count += numRead //累计下载的文件大小
                        // Integer percent of contentLength, for example 512 of 2048 bytes gives
                        // 25.
                        val progress = (count.toFloat() / length.toFloat() * 100).toInt() //计算下载百分比
                        // Progress is also reported once after the final read, with the full
                        // count, before DownloadFinish is called.
                        NotificationDialog.getInstance()?.updateProgress(count, progress)
                        if (numRead <= 0) {
                            NotificationDialog.getInstance()?.DownloadFinish(apkFile)
                            break
                        }
                        fos.write(buf, 0, numRead)
                    }
                    fos.close() //关闭文件输出流
                    `is`.close() //关闭输入流
                }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                return Result.failure()
            } catch (e: IOException) {
                e.printStackTrace()
                return Result.failure()
            }
            return Result.success()
        }

    }
}
