/*
 * Drives the connection screen of a signed-in MainActivity: picking a node in the server list and
 * turning the switch on and off through synthetic touches. Each test then checks the Tunnel, the
 * server's record of the line and the toast for each refusal. Timed behaviour runs on the looper
 * clock through idleFor. HeartbeatManager and NetworkChangeReporter are started directly and
 * checked through shared preferences and a list of collected reports.
 */
package com.TI

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.TI.UserManger.NetworkChangeReporter
import com.TI.UserManger.ViewType
import com.TI.UserManger.config.SessionPayload
import com.TI.UserManger.track.HeartbeatManager
import com.TI.tunnel.Tunnel
import com.TI.widget.FabProgressBehavior
import com.google.android.material.progressindicator.CircularProgressIndicator
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectionTest : AppTestBase() {

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that falls due, with
     * no real waiting.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun MainActivity.touchSwitch(on: Boolean) {
        val switch = findViewById<View>(R.id.switchbt)
        // The touch lands at the right edge to turn the switch on and at the left edge to turn it
        // off. Down and up share one time and one position, so the switch sees a tap, not a drag.
        val x = if (on) switch.width - 1f else 0f
        val t = SystemClock.uptimeMillis()
        switch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0))
        switch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10f, 0))
    }

    private fun MainActivity.row(position: Int): View {
        val list = findViewById<ListView>(R.id.serverlist)
        // Asks the adapter for a new row with no view to recycle, so a click reaches whatever
        // getView attached for that position.
        return list.adapter.getView(position, null, list)
    }

    private fun MainActivity.connectedTo(position: Int) {
        // Lets 20 ms of pending posted work run before the row is clicked and the switch turned
        // on.
        idleFor(20)
        row(position).performClick()
        touchSwitch(true)
    }

    @Test fun serverListFollowsTheRoutesAndClicksSelectNodes() {
        val (activity, _) = loggedIn(routes = "1,1,0,1,1,1")

        val names = (0 until 5).map { activity.row(it).findViewById<TextView>(R.id.countryTv).text.toString() }
        assertEquals(listOf("Asia", "Hong Kong", "Singapore", "Europe", "Frankfurt"), names)
        // Row 0, Asia, has no click listener. With the routes 1,1,0,1,1,1, row 2 (Singapore) is
        // expected to be grey, and its click leaves no node chosen (-1).
        assertFalse(activity.row(0).performClick())
        val unavailable = activity.row(2)
        assertEquals(activity.getColor(R.color.colorGray), unavailable.findViewById<TextView>(R.id.countryTv).currentTextColor)
        unavailable.performClick()
        assertEquals(-1, activity.GetNode())
        assertTrue(activity.row(4).performClick())
        assertEquals(4, activity.GetNode())
        // Row 4 (Frankfurt) is expected to set node 4 and profile id 6.
        assertEquals(6L, Core.profileId)
        val list = activity.findViewById<ListView>(R.id.serverlist)
        // Row 1's view is handed back for recycling at header row 3. Its click must not keep row
        // 1's behaviour, so the node stays 4.
        list.adapter.getView(3, activity.row(1), list).performClick()
        assertEquals(4, activity.GetNode())
    }

    @Test fun switchStartsAndStopsTheTunnel() {
        val (activity, email) = loggedIn(seconds = 3600)
        activity.touchSwitch(true)
        // Turning the switch on before any node is picked only shows the selectting toast.
        assertEquals(activity.str(R.string.selectting), toast())
        assertFalse(Tunnel.running)

        activity.connectedTo(1)
        assertTrue(Tunnel.running)
        assertEquals("Hong Kong", Tunnel.profile!!.name)
        // The server stores the sline field of start-connect as the user's line, so the chosen
        // node's name shows up there.
        assertEquals("Hong Kong", server.lineOf(email))
        val state = activity.findViewById<TextView>(R.id.onlinestate)
        assertEquals(activity.str(R.string.line_state1), state.text.toString())
        assertEquals(View.VISIBLE, state.visibility)
        val progress = activity.findViewById<CircularProgressIndicator>(R.id.switchprogress)
        assertEquals(View.VISIBLE, progress.visibility)
        assertTrue((progress.layoutParams as CoordinatorLayout.LayoutParams).behavior is FabProgressBehavior)
        idleFor(20)
        // After one more layout pass, the ring around the switch is expected to equal the switch's
        // measured height plus one track thickness.
        assertEquals(activity.findViewById<View>(R.id.switchbt).measuredHeight + progress.trackThickness, progress.indicatorSize)

        activity.touchSwitch(false)
        assertFalse(Tunnel.running)
        // The line is read only after 600 ms of looper time, so the stop request does not have to
        // reach the server during the touch itself.
        idleFor(600)
        assertEquals("", server.lineOf(email))
    }

    @Test fun switchErrors() {
        // A new account has 0 seconds, so the server answers start-connect with
        // SERVER_MSG_MSG_DAY, and the app is expected to show timegone.
        val (activity, _) = loggedIn()
        activity.connectedTo(1)
        assertEquals(activity.str(R.string.timegone), toast())
        assertFalse(Tunnel.running)
    }

    @Test fun anotherDeviceEndsTheConnection() {
        val (activity, email) = loggedIn(seconds = 3600)
        activity.connectedTo(1)
        assertTrue(Tunnel.running)
        activity.touchSwitch(false)
        // Marks this device stale on the server. The next start-connect is then refused as signed
        // in on another device, which sends the app back to the first panel.
        server.signInElsewhere(email)
        activity.touchSwitch(true)
        assertFalse(Tunnel.running)
        assertEquals(activity.str(R.string.erro_another_device), toast())
        assertEquals(ViewType.VIEWTYPE_FIRST, activity.GetCurenType())
    }

    @Test fun tunnelStopsWhenTheTimeRunsOut() {
        val (activity, _) = loggedIn(seconds = 3)
        activity.connectedTo(1)
        assertTrue(Tunnel.running)
        // With 3 seconds of credit, 4000 ms of looper time are expected to stop the tunnel and
        // show 0 left.
        idleFor(4000)
        assertFalse(Tunnel.running)
        assertEquals(activity.str(R.string.txt1009, 0), activity.text(R.id.lefttime))

        val (again, _) = loggedIn(seconds = 1)
        again.connectedTo(1)
        assertTrue(Tunnel.running)
        // Here real time passes while the looper stands still. The tunnel is expected to stop once
        // the activity is paused and resumed.
        Thread.sleep(2100)
        controller!!.pause().resume()
        assertFalse(Tunnel.running)
    }

    @Test fun heartbeatStoresTheRiskAnswerUntilStopped() {
        val (activity, _) = loggedIn()
        val prefs = activity.getSharedPreferences("core_risk_state", Context.MODE_PRIVATE)
        val heartbeat = HeartbeatManager(activity, "uuid", "session", "device")
        heartbeat.start()
        // For low rates the server answers with the name normal and with day and cer both 0. The
        // test waits until that answer is stored in core_risk_state.
        idleUntil { prefs.getString("risk_message", null) == "normal" }
        assertEquals(0, prefs.getInt("speed_limit_kbps", -1))
        // Stops the heartbeat so it does not go on sending requests after the test.
        heartbeat.stop()
    }

    @Test fun networkChangesAreReportedOnceWithTheFirstReason() {
        val activity = launch()
        val reports = ArrayList<SessionPayload>()
        val session = SessionPayload("s", "u", "d", "f", "android", "", 1L)
        NetworkChangeReporter(activity, { session }, { reports += it }).start()
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork!!
        // Each registered callback sees the same network lost and then available again. After 2100
        // ms of looper time, exactly one report is expected, carrying the first reason, lost, in
        // place of the session's empty one.
        for (callback in shadowOf(cm).networkCallbacks) {
            callback.onLost(network)
            callback.onAvailable(network)
        }
        idleFor(2100)
        assertEquals(listOf(SessionPayload("s", "u", "d", "f", "android", "lost", 1L)), reports)
    }
}
