/*
 * Starts the local AccountServer, launches MainActivity through Robolectric and gives replies from
 * other threads about a second to arrive. It then prints the current panel and every visible text,
 * walking the view tree from the content root.
 */
package com.TI

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.TI.stub.AccountServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): MainActivity under Robolectric as its host, against the stub account server.
 * It prints which panel shows and the texts on it. Run only by name: -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test fun start() {
        val server = AccountServer()
        server.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Fifty rounds of idling the main looper and sleeping 20 ms let work posted from other
        // threads run on the main thread.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        println("panel: ${activity.GetCurenType()}")
        printTexts(activity.findViewById(android.R.id.content))
        server.stop()
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        // EditText is a subclass of TextView, so it must be matched first; an EditText prints its
        // hint in brackets, not its text. A hidden view ends the walk for its whole subtree.
        when (view) {
            is EditText -> println("  [${view.hint ?: ""}]")
            is TextView -> if (view.text.isNotEmpty()) println("  ${view.text}")
            is ViewGroup -> for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }
}
