/*
 * Exercises what the server's update answer drives: the update dialog and its three buttons, and
 * DownloadService fetching the APK and asking to install it. It also covers a failed download
 * reported in a notification, the announcement dialog, and a server that never answers. A contact
 * number stored in the config preferences shows that the update answer was handled. The shared
 * server's versionCode and announceState are set back in finally blocks, so later tests see 49 and
 * "0".
 */
package com.TI

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Intent
import android.os.Looper
import com.TI.Adapter.AnnouncementAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.TI.UserManger.Update.CheckUpdateTaskEx
import com.TI.UserManger.Update.Constants
import com.TI.UserManger.Update.DownloadService
import com.TI.UserManger.UserInfo
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class UpdateJobsTest : AppTestBase() {

    private fun MainActivity.contactStored() = getSharedPreferences("config", 0).getString("qq", "") == "10000001"
    /**
     * ProgressDialog extends AlertDialog, so dialogShown below leaves progress dialogs out when
     * asking whether a real dialog shows.
     */
    private fun latestDialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?
    private fun dialogShown() = latestDialog()?.let { it !is ProgressDialog && it.isShowing } == true
    private fun row(dialog: AlertDialog) = (shadowOf(dialog).view as ListView).let { it.adapter.getView(0, null, it) }
    /**
     * Each call removes the intent from the queue of started activities, so any one intent is
     * returned only once.
     */
    private fun nextActivity(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test fun aNewerVersionShowsTheUpdateDialogAndItsButtonsWork() {
        try {
            server.versionCode = 48
            val current = launch()
            // Waiting for the stored contact makes sure the version 48 answer was handled before
            // the test asserts that no dialog shows.
            idleUntil { current.contactStored() }
            assertFalse(dialogShown())
        } finally {
            server.versionCode = 49
        }
        val activity = launch()
        idleUntil { dialogShown() }
        var row = row(latestDialog()!!)
        assertEquals("Version 49 is out", row.findViewById<TextView>(R.id.update_context).text.toString())
        val page = row.findViewById<Button>(R.id.bt_updateOK2)
        assertEquals("Download page", page.text.toString())
        page.performClick()
        // The download page button is expected to open the APK's address on the local server.
        assertEquals(server.baseUrl + "TI.apk", nextActivity()!!.data.toString())

        showUpdateAgain(activity)
        row = row(latestDialog()!!)
        row.findViewById<Button>(R.id.bt_updatecancel).performClick()
        assertFalse(latestDialog()!!.isShowing)

        showUpdateAgain(activity)
        row(latestDialog()!!).findViewById<Button>(R.id.bt_updateOK).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(DownloadService::class.java.name, started.component!!.className)
        assertFalse(latestDialog()!!.isShowing)
    }

    private fun showUpdateAgain(activity: MainActivity) {
        // Asks again for the update dialog on the same activity.
        CheckUpdateTaskEx.instance!!.CheckUpdateTaskEx(activity, Constants.instance!!.TYPE_DIALOG, false, 0)
        idleUntil { dialogShown() }
    }

    @Test fun downloadServiceFetchesTheApkAndAsksToInstallIt() {
        val activity = launch()
        idleUntil { activity.contactStored() }
        Robolectric.buildService(DownloadService::class.java).create().startCommand(0, 1)
        var install: Intent? = null
        // install keeps the first intent found, because nextActivity consumes each intent it
        // returns.
        idleUntil { install = install ?: nextActivity(); install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("content://com.TI.fileprovider/cache/TI.apk", install!!.data.toString())
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The file in the cache directory must be as long as the whole APK the server sends.
        assertEquals(File(activity.cacheDir, "TI.apk").length().toInt(), server.apkSize())
    }

    @Test fun aFailedDownloadIsReportedInTheNotification() {
        val activity = launch()
        idleUntil { activity.contactStored() }
        // Points the update data at a local address the test expects to fail, so no install
        // activity follows.
        UserInfo.getInstance().SetUpdateData("http://127.0.0.1:9/TI.apk")
        Robolectric.buildService(DownloadService::class.java).create().startCommand(0, 1)
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        // The failure is expected on notification 2, whose sub text carries the failing address.
        idleUntil { notifications.getNotification(2)?.extras?.getString(Notification.EXTRA_SUB_TEXT) == "http://127.0.0.1:9/TI.apk" }
        assertEquals(null, nextActivity())
    }

    @Test fun announcementShowsAndCloses() {
        try {
            server.announceState = "1"
            launch()
            // Polls until the dialog that shows is built on an AnnouncementAdapter rather than the
            // update adapter.
            idleUntil { latestDialog()?.let { it.isShowing && (shadowOf(it).view as? ListView)?.adapter is AnnouncementAdapter } == true }
        } finally {
            server.announceState = "0"
        }
        val dialog = latestDialog()!!
        val row = row(dialog)
        assertEquals("Notice", row.findViewById<TextView>(R.id.txt_antitle).text.toString())
        assertEquals("Maintenance on Sunday", row.findViewById<TextView>(R.id.textannoun).text.toString())
        row.findViewById<Button>(R.id.btannou).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test fun noServerAnswerShowsNoDialog() {
        val url = System.getProperty("ti.server.url")
        try {
            System.setProperty("ti.server.url", "http://127.0.0.1:9/")
            CheckUpdateTaskEx()
            val activity = launch()
            // With no answer to wait for, a fixed 30 rounds of about 20 ms run before checking
            // that nothing happened.
            repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            assertFalse(dialogShown())
            assertFalse(activity.contactStored())
        } finally {
            System.setProperty("ti.server.url", url)
            // The property is restored and CheckUpdateTaskEx is built again, just as it was built
            // after setting the unreachable address.
            CheckUpdateTaskEx()
        }
    }
}
