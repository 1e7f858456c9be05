/*
 * Overlays a centered ProgressBar on a UrlImageView child and shows it while that child reports
 * LOADING or while showProgress is true. When a UrlImageView is added as a direct child, this
 * layout sets its load-state listener, updates the bar's visibility and forwards LOADED and ERROR
 * to listener. The bar is added in onFinishInflate, so it appears only when this layout is
 * inflated from XML.
 */
package com.belvinor.chat.components.image

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.view.isVisible
import com.belvinor.chat.components.R
import loadstate.LoadState

class UrlImageProgressLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attributeSet, defStyle) {

    private val progressBar: ProgressBar = ProgressBar(context)
    private val progressSize: Int

    init {
        val theme: Resources.Theme = context.theme
        val typedArray: TypedArray =
            theme.obtainStyledAttributes(attributeSet, R.styleable.UrlImageProgressLayout, 0, 0)

        progressSize = try {
            // Default -2f becomes -2, the value of LayoutParams.WRAP_CONTENT, so without the
            // attribute the bar uses its own size.
            typedArray.getDimension(R.styleable.UrlImageProgressLayout_uipl_progress_size, -2f)
                .toInt()
        } finally {
            typedArray.recycle()
        }
    }

    var listener: UrlImageView.LoadListener? = null

    private var loading = false

    var showProgress = false
        set(value) {
            field = value
            updateVisibility()
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Added after the XML children so it is drawn above them; this also triggers onViewAdded,
        // which ignores it because it is not a UrlImageView.
        addView(progressBar, FrameLayout.LayoutParams(progressSize, progressSize, Gravity.CENTER))
    }

    private fun updateVisibility() {
        progressBar.isVisible = loading || showProgress
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        if (child is UrlImageView) {
            child.setLoadStateListener { loadState: LoadState ->
                this.loading = loadState == LoadState.LOADING
                // Any state other than LOADING clears the flag, so the bar stays visible
                // afterwards only if showProgress is true.
                updateVisibility()

                listener?.let {
                    // States other than LOADED and ERROR are not forwarded.
                    when (loadState) {
                        LoadState.LOADED -> it.onLoaded()
                        LoadState.ERROR -> it.onError()
                        else -> {}
                    }
                }
            }
        }
    }
}
