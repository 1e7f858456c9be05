/*
 * An image button that toggles between collapse and expand icons with a fade. setOpened plays a
 * 150ms fade-out, reverses it into a fade-in, and swaps the drawable at the turning point. The
 * button starts with the collapse icon and an accent background tint.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.livefeed

import graphics.DrawableUtils

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat

import com.belvinor.chat.presentation.R

class LiveFeedCollapseButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    private val fadeAnimation = AlphaAnimation(1f, 0f).apply {
        duration = 150L
        // One repeat in REVERSE mode gives a single out-and-back cycle of 300ms, and
        // onAnimationRepeat fires once between the two halves.
        repeatCount = 1
        repeatMode = Animation.REVERSE
    }

    init {
        setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.ic_collapse))
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(context.getColor(R.color.accent_1a)))
    }

    fun setOpened(opened: Boolean) {
        // Resetting and clearing restart the cycle when setOpened is called mid-animation, and
        // replacing the listener means only the latest opened value is applied.
        fadeAnimation.reset()
        clearAnimation()
        // The icon is swapped while fully faded out, before the reverse fade-in
        fadeAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {
                // When opened is true the collapse icon is shown, otherwise the expand icon.
                setImageDrawable(DrawableUtils.getDrawable(context,
                    if (opened) R.drawable.ic_collapse else R.drawable.ic_expand
                ))
            }
        })

        startAnimation(fadeAnimation)
    }
}
