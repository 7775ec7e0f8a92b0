/*
 * Checks the start of MainActivity with no saved user: the first panel shows, and the login button
 * swaps it for the login panel. A login with the password left empty is refused with the
 * error_input toast, and the login panel stays.
 */
package com.TI

import android.view.View
import com.TI.UserManger.ViewType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTestBase() {

    @Test fun startWithoutSavedUserShowsFirstPanelAndLoginOpensLoginPanel() {
        val activity = launch()
        assertEquals(ViewType.VIEWTYPE_FIRST, activity.GetCurenType())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.panel_first).visibility)
        assertEquals(activity.str(R.string.login), activity.text(R.id.textViewlogin))

        activity.click(R.id.button_login)
        assertEquals(ViewType.VIEWTYPE_LOGIN, activity.GetCurenType())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.panel_login).visibility)
        // The first panel must be GONE, not merely hidden, once the login panel shows.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.panel_first).visibility)
    }

    @Test fun loginWithAnEmptyFieldShowsErrorInput() {
        val activity = launch()
        activity.click(R.id.button_login)
        activity.type(R.id.loginusername, "someone@mail.example")
        activity.click(R.id.bt_logonin)
        assertEquals(activity.str(R.string.error_input), toast())
        assertEquals(ViewType.VIEWTYPE_LOGIN, activity.GetCurenType())
    }
}
