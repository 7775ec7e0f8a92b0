/*
 * Shows the view only while it has text, and catches IndexOutOfBoundsException from the base text
 * view's focus and touch handling, logging it as a warning.
 */
package com.TI.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import timber.log.Timber

class AutoCollapseTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)

        // Null or empty text sets the view to GONE so it takes no layout space, and any character
        // makes it VISIBLE again.
        visibility = if (text?.isNotEmpty() == true) VISIBLE else GONE
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        try {
            super.onFocusChanged(focused, direction, previouslyFocusedRect)
        } catch (e: IndexOutOfBoundsException) {
            Timber.w(e)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return try {
            super.onTouchEvent(event)
        } catch (e: IndexOutOfBoundsException) {
            Timber.w(e)
            // If the base handler fails, the touch is reported as not consumed.
            false
        }
    }
}
