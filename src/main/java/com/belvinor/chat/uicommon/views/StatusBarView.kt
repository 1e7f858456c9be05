package com.belvinor.chat.uicommon.views

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.view.N0_2
import com.belvinor.chat.uicommon.BaseActivity
import com.belvinor.chat.uicommon.R
import util.WindowUtils

/**
 * Custom view imitating the status bar (for a full-screen layout with transparent status bar and system content color)
 */
class StatusBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Default color when nothing was set
         */
        const val NO_COLOR = -1
    }

    /**
     * NO_COLOR means no color came from the layout, and then nothing is applied to the window on
     * attach.
     */
    private var backgroundColor = NO_COLOR
    private val fallbackColor: Int
    private var hasDarkContent = false
    private var hasOverlay = true
    private var insetHeight = 0
    private var styleApplied = false

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.StatusBarView, defStyleAttr, 0)
        try {
            backgroundColor = a.getColor(R.styleable.StatusBarView_android_background, NO_COLOR)
            fallbackColor = a.getColor(R.styleable.StatusBarView_fallbackColor, NO_COLOR)
            hasDarkContent = a.getBoolean(R.styleable.StatusBarView_hasDarkContent, false)
            hasOverlay = a.getBoolean(R.styleable.StatusBarView_hasOverlay, true)
        } finally {
            a.recycle()
        }
        // Let the layout extend behind the status bar
        systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // Apply insets
        N0_2.i2(this) { _, insets ->
            // Apply the height to the height of the StatusBar
            if (insetHeight != insets.v()) {
                // The height is set only when the inset changes, avoiding a relayout on every
                // dispatch.
                insetHeight = insets.v()

                // The layout params must already exist, so insets arriving before the view is
                // added to a parent would fail.
                val layoutParams = this.layoutParams as ViewGroup.LayoutParams
                layoutParams.height = insetHeight
                this.layoutParams = layoutParams
            }

            insets
        }
        // Call apply insets immediately
        requestApplyInsets()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height always equals the status bar inset, whatever the parent asks for; before any
        // insets it is 0.
        setMeasuredDimension(widthMeasureSpec, insetHeight)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applyPendingStyle()
    }

    /**
     * Apply window style:
     * * status bar color
     * * overlay
     * * dark content
     */
    fun applyWindowStyle(@ColorInt color: Int, dark: Boolean, overlay: Boolean) {
        backgroundColor = color
        hasDarkContent = dark
        hasOverlay = overlay
        // The values are stored first, so a view not yet hosted by a BaseActivity still keeps
        // them.
        val baseActivity = baseActivity ?: return
        WindowUtils.applyOverlay(baseActivity.window, overlay)
        WindowUtils.applyDarkContent(baseActivity.window, dark)
        super.setBackgroundColor(color)
        // With dark content the window's bar is transparent and this view's color shows through
        // instead.
        baseActivity.window.statusBarColor = if (dark) baseActivity.getColor(android.R.color.transparent) else color
    }

    private val baseActivity: BaseActivity<*>?
        get() {
            var context = context
            // Walks the wrapper chain because the view's context may be a themed wrapper around
            // the activity.
            while (context is ContextWrapper) {
                if (context is BaseActivity<*>) {
                    return context
                }
                context = context.baseContext
            }
            return null
        }

    /**
     * Update the status bar for the current configuration, when it has not been applied yet
     */
    private fun applyPendingStyle() {
        // The flag is set before applying, so attaching again does not repeat the window changes.
        if (!styleApplied && backgroundColor != NO_COLOR) {
            styleApplied = true
            applyWindowStyle(backgroundColor, hasDarkContent, hasOverlay)
        }
    }

    override fun setBackgroundColor(@ColorInt color: Int) {
        super.setBackgroundColor(color)
        // Also change the color of the status bar
        val baseActivity = baseActivity ?: return
        // Unlike applyWindowStyle this sets the bar color directly and leaves overlay and dark
        // content alone.
        baseActivity.window.statusBarColor = color
    }
}
