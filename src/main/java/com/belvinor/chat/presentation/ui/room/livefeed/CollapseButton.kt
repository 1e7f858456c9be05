/*
 * Provides an image button that switches between a collapse and an expand icon with a quick fade.
 * One shared alpha animation fades the view out and back in, and its listener swaps the icon at
 * the turning point. Each setOpened call cancels any running fade, attaches a listener holding the
 * requested state, then restarts the animation.
 */
package com.belvinor.chat.presentation.ui.room.livefeed

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import kotlin.jvm.JvmOverloads

import res.R

class CollapseButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Fading 1 to 0 and repeating once in reverse gives 150 ms out plus 150 ms back in, about 300
     * ms in total.
     */
    private val animation = AlphaAnimation(1f, 0f).apply {
        duration = DEFAULT_ANIMATION_DURATION.toLong()
        repeatCount = 1
        repeatMode = Animation.REVERSE
    }

    init {
        // This is the same icon that setOpened(true) shows.
        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_collapse))
        ViewCompat.setBackgroundTintList(
            this,
            ColorStateList.valueOf(ContextCompat.getColor(context, R.color.accent_1a))
        )
    }

    fun setOpened(opened: Boolean) {
        // Resetting and clearing first means a call made mid-fade restarts from full opacity.
        animation.reset()
        clearAnimation()
        // The new listener replaces the previous one, so only the latest call's opened value
        // reaches the icon swap.
        animation.animationListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) = Unit

            // The icon is swapped while the button is fully faded out.
            override fun onAnimationRepeat(animation: Animation) {
                val icon = if (opened) {
                    R.drawable.ic_collapse
                } else {
                    R.drawable.ic_expand
                }
                setImageDrawable(ContextCompat.getDrawable(context, icon))
            }

            override fun onAnimationEnd(animation: Animation) = Unit
        }
        startAnimation(animation)
    }

    companion object {
        private const val DEFAULT_ANIMATION_DURATION = 150
    }
}
