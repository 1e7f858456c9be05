package com.belvinor.chat.uicommon.views.debug

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Invisible button. Use it as trigger for debug panel.
 * Counts taps number: when [CLICK_THRESHOLD] is achieved it triggers its click listener.
 */
class DebugPanelButton @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var clickCount = 0

    private var onClickListener: OnClickListener? = null

    init {
        isSoundEffectsEnabled = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        // The view's own listener is set once through super so outside listeners can only replace
        // the stored callback, never the tap counter.
        super.setOnClickListener { onButtonClick() }
    }

    fun onButtonClick() {
        // Prefix increment counts this tap before comparing; resetting to zero restarts the count
        // after each trigger, firing every tenth tap.
        if (++clickCount == CLICK_THRESHOLD) {
            clickCount = 0
            onClickListener?.run { onClick(this@DebugPanelButton) }
        }
    }

    /**
     * Stores the listener instead of registering it, so it runs only on threshold taps.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        onClickListener = l
    }


    companion object {
        const val CLICK_THRESHOLD = 10
    }
}
