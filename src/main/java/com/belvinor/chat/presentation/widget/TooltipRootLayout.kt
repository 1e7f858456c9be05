/*
 * Runs a one-shot close callback the first time a touch passes through this layout's interception,
 * then forgets it. It returns false, so children still receive the touch. A new listener must be
 * set for each tooltip.
 */
package com.belvinor.chat.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class TooltipRootLayout : FrameLayout {

    private var closeListener: OnCloseTooltipListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Clearing the listener after calling it keeps later events in the same gesture from
        // closing twice.
        closeListener?.onClose()
        closeListener = null
        return false
    }

    fun setOnCloseTooltipListener(closeListener: OnCloseTooltipListener) {
        this.closeListener = closeListener
    }

    interface OnCloseTooltipListener {
        fun onClose()
    }
}
