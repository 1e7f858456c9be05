/*
 * A CoordinatorLayout behavior base that ties a child view to an AppBarLayout's scroll and turns
 * the bar's offset into a progress value for subclasses. The coordinator calls layoutDependsOn,
 * which records the bar's total scroll range when the dependency is an AppBarLayout. Each change
 * of the bar then calls onDependentViewChanged. That method computes progress, lets the subclass
 * redo its layout only when the child's size differs from the last one seen, and then applies the
 * progress. Subclasses supply applyLayout and applyProgress, and can look up the first image
 * button inside the parent.
 */
package com.belvinor.chat.presentation.ui.marketplace.inapp.credits.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

internal abstract class BaseCreditsBehavior<V : View>(context: Context, attrs: AttributeSet) :
    CoordinatorLayout.Behavior<V>(context, attrs) {

    /**
     * Overwritten with the bar's real range once layoutDependsOn sees an AppBarLayout.
     */
    protected var totalScrollRange = -324.0
    /**
     * Real sizes are never negative, so the first check always counts as a change and triggers
     * applyLayout.
     */
    private var lastWidth = -1
    private var lastHeight = -1

    override fun layoutDependsOn(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        val result = dependency is AppBarLayout
        if (result) {
            totalScrollRange = (dependency as AppBarLayout).totalScrollRange.toDouble()
        }
        return result
    }

    /**
     * Returning true tells the coordinator that the child's position or size was changed.
     */
    override fun onDependentViewChanged(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        val progress = computeProgress(dependency)
        if (hasSizeChanged(child)) {
            applyLayout(parent, child, dependency)
        }
        applyProgress(progress, child)
        return true
    }

    protected abstract fun applyProgress(progress: Float, child: V)

    protected abstract fun applyLayout(parent: CoordinatorLayout, child: V, dependency: View)

    /**
     * With a range of 324 and the bar at y = -162, the ratio is -0.5 and abs makes it 0.5; at y =
     * -324 it is 1. The result is not clamped.
     */
    protected fun computeProgress(view: View): Float {
        val startPosition = 0.0
        val endPosition = totalScrollRange

        val scrollPosition = view.y
        val scrollLength = endPosition - startPosition

        val progress = scrollPosition / scrollLength
        return abs(progress).toFloat()
    }

    private fun hasSizeChanged(view: V): Boolean {
        val changed = lastHeight != view.height || lastWidth != view.width
        if (changed) {
            lastHeight = view.height
            lastWidth = view.width
        }
        return changed
    }

    protected fun findImageButton(parent: ViewGroup): View? {
        return findView(parent, ::isImageButton)
    }

    /**
     * Depth-first and in child order: each child is tested before its descendants, the first match
     * wins, and null means nothing matched.
     */
    private fun findView(viewGroup: ViewGroup, viewChecker: ViewChecker): View? {
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val child = viewGroup.getChildAt(i)
            if (viewChecker.matches(child)) {
                return child
            }
            if (child is ViewGroup) {
                val nestedView = findView(child, viewChecker)
                if (nestedView != null) {
                    return nestedView
                }
            }
        }
        return null
    }

    private fun interface ViewChecker {
        fun matches(view: View): Boolean
    }

    private companion object {
        /**
         * Only AppCompatImageButton and its subclasses match, so a plain ImageButton is skipped.
         */
        fun isImageButton(view: View) =
            view is AppCompatImageButton
    }
}
