/*
 * A 320×50 dp frame, centered in its parent, that forwards clicks to adListener if one is set. The
 * clearing on detach happens only once. A listener set after the banner is attached again is kept.
 */
package com.obririo.advertisement.internal.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.obririo.chat.advertisement.R
import sizing.DialogSizer

class DefaultBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.v2StyleBackgroundDefaultBanner
) : FrameLayout(context, attrs, defStyleAttr) {

    interface AdListener {
        fun onAdClicked()
    }

    var adListener: AdListener? = null

    init {
        // A generated id keeps this view from clashing with ids already in the hierarchy.
        id = View.generateViewId()
        layoutParams = LayoutParams(DialogSizer.dpToPx(320f), DialogSizer.dpToPx(50f))
        layoutParams = (layoutParams as LayoutParams).apply { gravity = Gravity.CENTER }
        // Clicks made while no listener is set, including after a detach, are ignored by the safe
        // call.
        setOnClickListener { adListener?.onAdClicked() }

        // Clears the listener once the view is detached
        // Listener removes itself on the first detach and clears adListener, so the banner
        // stops holding the listener after detach.
        addOnAttachStateChangeListener(AttachStateListener(this, this))
    }

    /**
     * The same banner is passed as both arguments here.
     */
    private class AttachStateListener(
        private val view: View,
        private val banner: DefaultBannerView
    ) : OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) {
            view.removeOnAttachStateChangeListener(this)
            banner.adListener = null
        }
    }
}
