/*
 * Text view that, while visible, animates up to three separator characters after its starting
 * text, using a Runnable that reposts itself on the view. Each frame is rebuilt from a base text
 * captured once. startAnimation and stopAnimation both reset the text to that base. Visibility
 * changes and detaching from the window switch between them.
 */
package com.belvinor.chat.uicommon.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.textview.MaterialTextView
import com.belvinor.chat.uicommon.R

public class ConnectingProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.v2StyleConnectingProgress,
) : MaterialTextView(context, attrs, defStyleAttr) {

    /**
     * Captured on first read, so later text changes do not alter the base that frames are built
     * from.
     */
    private val baseTextLazy: Lazy<String> = lazy { text?.toString().orEmpty() }

    private val baseText: String
        get() = baseTextLazy.value

    private val maxDots = 3
    private val separator = "\u2024"
    private val dotIntervalMs = 400L
    private val loopPauseMs = 600L
    private var dotCount = 0

    private val tickRunnable = object : Runnable {
        override fun run() {
            // Cycles 1, 2, 3, 0. After three dots the text returns to the bare base and waits 600
            // ms instead of 400 ms before the next dot.
            dotCount = (dotCount + 1) % (maxDots + 1)
            text = formatText(dotCount)
            postDelayed(this, if (dotCount == 0) loopPauseMs else dotIntervalMs)
        }
    }

    /**
     * Runs after the fields above, so tickRunnable already exists when startAnimation posts it.
     */
    init {
        if (visibility == View.VISIBLE) {
            startAnimation()
        }
    }

    private fun formatText(dots: Int): String {
        val suffix = separator

        return baseText + suffix.repeat(dots)
    }

    private fun startAnimation() {
        stopAnimation()
        postDelayed(tickRunnable, dotIntervalMs)
    }

    private fun stopAnimation() {
        dotCount = 0
        text = baseText
        removeCallbacks(tickRunnable)
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            startAnimation()
        } else {
            stopAnimation()
        }
    }
}
