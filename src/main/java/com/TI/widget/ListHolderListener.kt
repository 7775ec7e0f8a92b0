package com.TI.widget

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Utility class to add a listener to an [AppCompatActivity] that pushes any main content below
 * the status bar, drawn by the system.
 */
object ListHolderListener : OnApplyWindowInsetsListener {

  /**
   * All four sides of the status bar insets are applied, replacing any padding the view already
   * had.
   */
  override fun onApplyWindowInsets(
    view: View,
    insets: WindowInsetsCompat
  ): WindowInsetsCompat {
    // Pad the view by the status bar insets so that any content is displaced away from it
    val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
    view.setPadding(
      statusBarInsets.left,
      statusBarInsets.top,
      statusBarInsets.right,
      statusBarInsets.bottom
    )

    // Return insets with the status bar part consumed so child views don't apply it again
    val builder = WindowInsetsCompat.Builder(insets)
    builder.setInsets(WindowInsetsCompat.Type.statusBars(), Insets.NONE)
    // Inset types other than the status bar pass through unchanged, so children can still react to
    // navigation bars or the keyboard.
    return builder.build()
  }

  /**
   * Once decor fitting is off, the system stops insetting the content, and this listener is the
   * only thing keeping content below the status bar.
   */
  fun setup(activity: AppCompatActivity) {
    // Setup an OnApplyWindowInsetsListener on the activity's content view
    ViewCompat.setOnApplyWindowInsetsListener(
      activity.findViewById(android.R.id.content), this
    )
    // Let the content draw behind the system bars; the listener adds the padding instead
    WindowCompat.setDecorFitsSystemWindows(activity.window, false)
  }
}
