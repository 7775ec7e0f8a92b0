/*
 * Posts every update message and progress step under one id, so each post replaces the last and
 * cancel removes whichever is showing. The channel is created in init only on Android O and later,
 * the versions that require one. Without a context the manager is null; the safe calls then skip
 * building entirely, so builder and its context!! are never reached.
 */
package com.TI.UserManger.Update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.TI.R

/**
 * The update notification: the message with the download url, then the download progress.
 */
class NotificationHelper(private val context: Context?) {
    private val CHANNEL_ID = "app_update"
    private val NOTIFICATION_ID = 2
    private val manager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "update", NotificationManager.IMPORTANCE_LOW)
            )
        }
    }

    private fun builder(): NotificationCompat.Builder {
        return NotificationCompat.Builder(context!!, CHANNEL_ID)
            .setSmallIcon(R.drawable.bt_on)
            .setContentTitle(context.getString(R.string.app_name))
    }

    fun showNotification(message: String?, url: String?) {
        manager?.notify(NOTIFICATION_ID, builder().setContentText(message).setSubText(url).build())
    }

    /**
     * Example: 40 shows "40%" and a bar at 40 of 100; setOnlyAlertOnce keeps repeated updates from
     * alerting again.
     */
    fun updateProgress(percent: Int) {
        manager?.notify(
            NOTIFICATION_ID,
            builder().setContentText("$percent%").setProgress(100, percent, false).setOnlyAlertOnce(true).build()
        )
    }

    fun cancel() {
        manager?.cancel(NOTIFICATION_ID)
    }
}
