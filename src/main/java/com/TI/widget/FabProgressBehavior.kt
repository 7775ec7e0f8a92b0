/*
 * Sizes a circular progress indicator around the view it is anchored to in a CoordinatorLayout,
 * making the ring the anchor's height plus one track thickness so it encircles that view.
 */
package com.TI.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.progressindicator.CircularProgressIndicator

class FabProgressBehavior(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<CircularProgressIndicator>(context, attrs) {

    /**
     * Matching the anchor id makes the anchor the only dependency, so it is measured before this
     * child is laid out.
     */
    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: CircularProgressIndicator,
        dependency: View,
    ): Boolean = dependency.id == (child.layoutParams as CoordinatorLayout.LayoutParams).anchorId

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: CircularProgressIndicator,
        layoutDirection: Int,
    ): Boolean {
        val dependencies = parent.getDependencies(child)
        // single() throws unless exactly one dependency exists. Example: an anchor 56 px tall and
        // a 4 px track give 60, and if the size is already 60, false lets CoordinatorLayout lay
        // the child out itself.
        val didUpdateIndicator = if (child.indicatorSize != dependencies.single().measuredHeight + child.trackThickness) {
            child.indicatorSize = dependencies.single().measuredHeight + child.trackThickness
            // The child is laid out now at its anchor; the new size takes effect at the next measure.
            parent.onLayoutChild(child, layoutDirection)
            child.requestLayout()
            true
        } else {
            false
        }
        return didUpdateIndicator
    }
}
