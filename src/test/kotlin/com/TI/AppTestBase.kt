/*
 * Shared setup for the Robolectric tests. One lazily started AccountServer serves the whole run,
 * and each test stops the Tunnel and builds a new UserInfo before it runs. Helpers launch
 * MainActivity, act on its views by id, and poll the main looper until a condition holds. loggedIn
 * signs in an account created for that test alone.
 */
package com.TI

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.TI.UserManger.UserInfo
import com.TI.UserManger.ViewType
import com.TI.stub.AccountServer
import com.TI.tunnel.Tunnel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** One stub server for the whole run; each test gets a fresh session and its own accounts. */
object TestServer {
    val server: AccountServer by lazy { AccountServer().apply { start() } }
    private var accounts = 0
    fun newEmail(): String = "user${++accounts}x${System.nanoTime() % 100000}@mail.example"
}

abstract class AppTestBase {
    lateinit var server: AccountServer

    @Before fun freshSession() {
        // Reading the lazy property starts the server on first use. That also sets ti.server.url
        // to the server before any activity is launched.
        server = TestServer.server
        UserInfo()
        Tunnel.stop()
    }

    /**
     * Kept so a test can drive the lifecycle of the activity it launched last, for example pause
     * and resume.
     */
    var controller: ActivityController<MainActivity>? = null

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()

    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // The main looper does not run by itself under Robolectric, so each round idles it by
        // hand, and the 10 ms sleep gives other threads time to post. done is checked once more
        // after the deadline, and a false result fails with "timed out".
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    /**
     * Fails the test when the view has no click listener, because performClick then returns false.
     */
    fun MainActivity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())
    fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    fun MainActivity.text(id: Int): String = findViewById<android.widget.TextView>(id).text.toString()
    fun MainActivity.str(id: Int, vararg args: Any): String = getString(id, *args)
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** A user that the server's operator created, logged in through the login panel. */
    fun loggedIn(password: String = "secret12", seconds: Int = 0, routes: String? = null): Pair<MainActivity, String> {
        val email = TestServer.newEmail()
        server.addUser(email, password)
        if (seconds > 0) server.addSeconds(email, seconds)
        if (routes != null) server.setRoutes(email, routes)
        val activity = launch()
        activity.click(R.id.button_login)
        activity.type(R.id.loginusername, email)
        activity.type(R.id.loginpassword, password)
        // No idling follows the login click, so the main panel must already show when performClick
        // returns.
        activity.click(R.id.bt_logonin)
        assertEquals(ViewType.VIEWTYPE_MAIN, activity.GetCurenType())
        return activity to email
    }
}
