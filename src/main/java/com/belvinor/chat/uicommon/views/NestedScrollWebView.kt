/*
 * WebView subclass that also acts as a nested scrolling child. Its NestedScrollingChild methods
 * delegate to a lazily created NestedScrollingChildHelper, and onTouchEvent offers vertical drags
 * to the parent before and after the view handles them. Each touch works on a copy of the event
 * shifted by nestedOffsetY, the total distance the view has moved in the window during the current
 * gesture. lastMotionY and nestedOffsetY carry state between events of one gesture and are reset
 * on ACTION_DOWN.
 */
package com.belvinor.chat.uicommon.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper

/**
 * WebView that passes its vertical drags to a nested scrolling parent.
 */
public class NestedScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : WebView(context, attrs),
    NestedScrollingChild {

    private var lastMotionY: Int = 0
    private var nestedOffsetY: Int = 0

    private val childHelperLazy: Lazy<NestedScrollingChildHelper> = lazy { NestedScrollingChildHelper(this) }

    private val childHelper: NestedScrollingChildHelper
        get() = childHelperLazy.value

    private val scrollConsumed: IntArray = IntArray(2)
    private val scrollOffset: IntArray = IntArray(2)
    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
        childHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
        childHelper.dispatchNestedPreFling(velocityX, velocityY)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean =
        childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean = childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)

    override fun hasNestedScrollingParent(): Boolean =
        childHelper.hasNestedScrollingParent()

    override fun isNestedScrollingEnabled(): Boolean =
        childHelper.isNestedScrollingEnabled()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        var result = false
        val vEvent = MotionEvent.obtain(event)
        val action = vEvent.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0
        }
        val y = vEvent.y.toInt()
        // y is read before this shift. As a result, lastMotionY and deltaY use the event's own
        // coordinates, while the copy handed to super carries the accumulated window offset.
        vEvent.offsetLocation(0f, nestedOffsetY.toFloat())
        // Actions other than down, move, up and cancel, such as a second pointer, are not passed
        // to super and return false.
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                lastMotionY = y
                startNestedScroll(SCROLL_AXIS_VERTICAL)
                result = super.onTouchEvent(vEvent)
            }

            MotionEvent.ACTION_MOVE -> {
                var deltaY: Int = lastMotionY - y
                // The helper fills its third argument with the pixels the parent consumed and its
                // fourth with how far this view moved in the window. Here, then, scrollOffset
                // holds the consumed amount and scrollConsumed the window shift. Example: last y
                // 500, now 480, gives deltaY 20; if the parent takes all 20, deltaY drops to 0.
                if (dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed)) {
                    deltaY -= scrollOffset[1]
                    lastMotionY = y - scrollConsumed[1]
                    vEvent.offsetLocation(0f, -scrollConsumed[1].toFloat())
                    nestedOffsetY += scrollConsumed[1]
                }
                // Offers what is left of deltaY to the parent as unconsumed. If a window shift
                // comes back, the copy, nestedOffsetY and lastMotionY move by it too.
                if (dispatchNestedScroll(0, scrollConsumed[1], 0, deltaY, scrollConsumed)) {
                    vEvent.offsetLocation(0f, scrollConsumed[1].toFloat())
                    nestedOffsetY += scrollConsumed[1]
                    lastMotionY -= scrollConsumed[1]
                }
                result = super.onTouchEvent(vEvent)
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Ends the nested scroll with the parent when the gesture finishes or is
                // cancelled.
                stopNestedScroll()
                result = super.onTouchEvent(vEvent)
            }
        }

        return result
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.setNestedScrollingEnabled(enabled)
    }

    override fun startNestedScroll(axes: Int): Boolean =
        childHelper.startNestedScroll(axes)

    override fun stopNestedScroll() {
        childHelper.stopNestedScroll()
    }

    override fun getNestedScrollAxes(): Int =
        0

    init {
        isNestedScrollingEnabled = true
    }
}
