/*
 * Runs as a foreground service that downloads the APK at the URL stored in UserInfo into the cache
 * directory, reports percent progress and then hands the file to ApkUtils for installation.
 * onCreate puts the service in the foreground at once, and onStartCommand starts a worker thread
 * that runs doDownLoad. Progress goes both to NotificationDialog and to a NotificationHelper, and
 * the service stops itself after success or failure.
 */
package com.TI.UserManger.Update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.TI.UserManger.UserInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.Locale
import kotlin.concurrent.thread

class DownloadService : Service() {
    /**
     * Read buffer of 10 KiB (10240 bytes).
     */
    private val BUFFER_SIZE = 1024 * 10

    private var downloadFile = ""
    private var context: Context? = null
    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        setForground()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {

        // The download runs off the main thread because Android forbids network I/O there;
        // onStartCommand returns at once.
        thread {
            val ndownloadFile = UserInfo.instance?.GetUpdatedata()
            if (ndownloadFile != null) {
                doDownLoad(ndownloadFile)
            }

        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun doDownLoad(ndownloadfile: String) {
        val mNotificationHelper = NotificationHelper(this)
        val operator: String? = Build.MANUFACTURER
        val is360 = if (operator != null
            && operator.length > 0
        ) operator.lowercase(
            Locale.getDefault()
        ) == "qiku" else false
        var httpURLConnection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            val apkUrl = URL(ndownloadfile)
            var lastPercent = 0
            val openConnection: URLConnection = apkUrl.openConnection()
            httpURLConnection = openConnection as HttpURLConnection
            httpURLConnection.requestMethod = "GET"
            httpURLConnection.setDoOutput(false)
            httpURLConnection.connectTimeout = 10 * 1000
            httpURLConnection.readTimeout = 10 * 1000
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive")
            httpURLConnection.setRequestProperty("Charset", "UTF-8")
            httpURLConnection.setRequestProperty("Accept-Encoding", "gzip, deflate")
            httpURLConnection.connect()
            // If the server reports a length of 0, the percent division throws, and the catch
            // below reports it.
            val length: Long = httpURLConnection.getContentLength().toLong()
            inputStream = httpURLConnection.getInputStream()
            val downloadFileDir: File? =
                StorageUtils.getInstance()?.getCacheDirectory(this)
            // Takes the text after the last '/', so "a/b/app.apk" is saved as "app.apk".
            val filename: String = ndownloadfile.substring(
                ndownloadfile.lastIndexOf("/") + 1,
                ndownloadfile.length
            )
            val downloadFile = File(downloadFileDir, filename)
            fileOutputStream = FileOutputStream(downloadFile)
            val buffer = ByteArray(BUFFER_SIZE)
            var count = 0
            var len = 0
            var percent = 0
            while (inputStream.read(buffer).also { len = it } != -1) {
                count += len
                fileOutputStream.write(buffer, 0, len)
                // Multiplying as a Long keeps large files from overflowing; e.g. 5120 of 20480
                // bytes gives 512000 / 20480 = 25.
                percent = (count * 100L / length).toInt()
                // Notifications update only when the whole-number percent changes, so there are at
                // most about 100 updates rather than one per buffer.
                if (percent != lastPercent) {
                    NotificationDialog.getInstance()?.updateProgress(count, percent)
                    mNotificationHelper.updateProgress(percent)
                }
                lastPercent = percent
            }
            ApkUtils.getInstance().installAPk(this, downloadFile)
            mNotificationHelper.cancel()
        } catch (e: Exception) {
            // Any failure (bad URL, connection, I/O) becomes a notification showing the exception
            // text and the URL.
            mNotificationHelper.showNotification(e.toString(), ndownloadfile)
        } finally {
            // Stops the service on both paths; streams are closed afterward and errors while
            // closing are ignored.
            stopSelf()
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close()
                }
            } catch (e: IOException) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close()
                }
            } catch (e: IOException) {
            }
        }
    }

    private fun setForground() {
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist from API 26; the id "my_service" must match the one given to
        // the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "my_service", "前台Service通知",
                NotificationManager.IMPORTANCE_DEFAULT
            )

            notificationManager.createNotificationChannel(notificationChannel)
        }
        val notification = NotificationCompat.Builder(this, "my_service")
            .setContentTitle("开启下载").build()
        // Notification id 1 keeps this service in the foreground while the download runs.
        startForeground(1, notification)
    }


}
