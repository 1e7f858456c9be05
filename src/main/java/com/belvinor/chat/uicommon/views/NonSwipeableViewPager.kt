/*
 * A ViewPager whose swipeEnabled flag can turn off paging by touch.
 */
package com.belvinor.chat.uicommon.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * Custom ViewPager that allows disable swiping actions (by default it's enabled).
 */
class NonSwipeableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    var swipeEnabled = true

    /**
     * Returning false from both handlers stops the pager from claiming touches, so child views
     * still get them while paging gestures are ignored.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return if (this.swipeEnabled) {
            super.onInterceptTouchEvent(event)
        } else {
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (this.swipeEnabled) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }
}
