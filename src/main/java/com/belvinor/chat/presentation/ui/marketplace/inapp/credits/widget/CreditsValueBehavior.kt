/*
 * Slides and shrinks a LinearLayoutCompat as the app bar collapses, moving it from its laid-out
 * position to beside the first image button in the parent. Whenever the child's size changes,
 * applyLayout records the view's current position as the start, computes the target next to the
 * button and stores the start-to-target shift. applyProgress then places the view at start minus
 * shift times progress and scales it from MAX_SCALE down to MIN_SCALE.
 */
package com.belvinor.chat.presentation.ui.marketplace.inapp.credits.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import util.ScreenUtils
import util.dpToPx

internal class CreditsValueBehavior(context: Context, attrs: AttributeSet) :
    BaseCreditsBehavior<LinearLayoutCompat>(context, attrs) {

    private var startX: Float = 0F
    private var startY: Float = 0F
    private var targetX: Float = 0F
    private var targetY: Float = 0F
    private var shiftX: Float = 0F
    private var shiftY: Float = 0F

    override fun applyProgress(progress: Float, child: LinearLayoutCompat) {
        val x = interpolateX(progress)
        val y = interpolateY(progress)
        child.setPosition(x, y)

        val scale = scaleFor(progress)
        child.setScale(scale)
    }

    override fun applyLayout(parent: CoordinatorLayout, child: LinearLayoutCompat, dependency: View) {
        captureStartPosition(child)
        updateTargets(child, parent)
        computeOffsets()
    }

    private fun captureStartPosition(view: LinearLayoutCompat) {
        startX = view.x
        startY = view.y
    }

    private fun updateTargets(view: LinearLayoutCompat, parent: CoordinatorLayout) {
        // When no image button is found, the targets keep their previous values, which start at 0.
        val targetView: View = findImageButton(parent)
            ?: return

        // The negative margin makes the view overlap the button's edge by 20 dp instead of sitting
        // clear of it.
        val marginH = dpToPx(-20F).toFloat()
        val top = dpToPx(-1F).toFloat()

        targetX = if (ScreenUtils.isRtl(parent.context)) {
            // In RTL the view ends up left of the button, so its width at the smallest scale is
            // subtracted from the button's x.
            val scaledWidth = view.width * MIN_SCALE

            targetView.x - scaledWidth + marginH
        } else {
            targetView.x + targetView.width + marginH
        }

        // The vertical target does not depend on the button: it is always 1 dp above the parent's
        // top.
        targetY = top
    }

    private fun computeOffsets() {
        shiftX = startX - targetX
        shiftY = startY - targetY
    }

    /**
     * With startX 100 and targetX 40, shiftX is 60, so progress 0.5 gives 70 and progress 1 gives
     * 40.
     */
    private fun interpolateX(progress: Float): Float {
        return startX - shiftX * progress
    }

    private fun interpolateY(progress: Float): Float {
        return startY - shiftY * progress
    }

    /**
     * Progress 0.5 gives 1 - 0.4 × 0.5 = 0.8; at full collapse the scale reaches 0.6.
     */
    private fun scaleFor(progress: Float): Float {
        return MAX_SCALE - (MAX_SCALE - MIN_SCALE) * progress
    }

    private inline fun LinearLayoutCompat.setPosition(x: Float, y: Float) {
        this.x = x
        this.y = y
    }

    private inline fun LinearLayoutCompat.setScale(scale: Float) {
        this.scaleX = scale
        this.scaleY = scale
    }

    internal companion object {
        const val MIN_SCALE = 0.6f
        const val MAX_SCALE = 1f
    }
}
