/*
 * Shows one live feed entry at a time with a slide transition, starting from a centred placeholder
 * text. Each animateEvent call builds a fresh row, slides it down from above, and slides the
 * previous row further down while the placeholder fades out. When the set ends, the placeholder
 * and the old row are removed, and the new row becomes the current one. The onClickListener setter
 * routes taps on the container and the existing children to one dismiss callback.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.livefeed.event

import feed.LiveFeedModel
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.textview.MaterialTextView
import com.belvinor.chat.presentation.R

internal class LiveFeedEventNotificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var textView: TextView? = null
    private var eventView: LiveFeedEventView? = null

    private var animatorSet = AnimatorSet()

    /**
     * Listeners are attached only to the children present when this is assigned; rows created
     * later by animateEvent do not get one. The handler reads the property at tap time.
     */
    var onClickListener: OnDismissListener? = null
        set(value) {
            field = value

            val listener = OnClickListener { onClickListener?.onDismiss() }

            setOnClickListener(listener)
            eventView?.setOnClickListener(listener)
            textView?.setOnClickListener(listener)
        }

    init {
        removeAllViews()
        textView = createTextView().also { addView(it) }
    }

    private fun createTextView(): TextView {
        return MaterialTextView(context, null)
            .apply {
                setText(R.string.positive_event_list_empty)
                setTextAppearance(R.style.TextAppearance_14_Regular)
                setTextColor(context.getColor(R.color.text_2a))

                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER,
                )
            }
    }

    private fun createEventView(model: LiveFeedModel): LiveFeedEventView {
        val context = context
        return LiveFeedEventView(context)
            .apply {
                // Passing false hides the collapse button on notices and skips the expand-on-tap
                // handler.
                bind(model, false)
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL,
                )
            }
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun animateEvent(event: LiveFeedModel, animate: Boolean) {
        // Cancelling stops a running transition. A fresh AnimatorSet is then used, so earlier
        // animations and end listeners are not replayed.
        animatorSet.cancel()
        // AnimatorSet.cancel also fires onAnimationEnd on a started set, so the previous
        // transition's cleanup has already run and eventView points at its new row before this
        // call reads it.
        animatorSet = AnimatorSet()

        // The travel distance is three quarters of the feed height. Example: 200px gives 150px, so
        // the new row moves from -150 to 0 and the old row moves from 0 to 150.
        val travelY = resources.getDimension(R.dimen.room_live_feed_height) * 3 / 4

        textView?.also {
            animatorSet.play(ObjectAnimator.ofFloat(it, "alpha", 1f, 0f))
        }

        eventView?.also {
            animatorSet.play(ObjectAnimator.ofFloat(it, "translationY", 0f, travelY))
        }

        val newEventView = createEventView(event)
        addView(newEventView)

        // Each play() call is separate, so the fade and both slides start together.
        animatorSet.play(ObjectAnimator.ofFloat(newEventView, "translationY", -travelY, 0f))

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                textView?.also {
                    removeView(it)
                }
                // Nulling the placeholder means later calls add no fade and never remove it again.
                textView = null

                eventView?.also {
                    removeView(it)
                }
                eventView = newEventView
            }
        })

        // A zero duration still ends through the listener above, so the swap and removals happen
        // the same way without motion.
        animatorSet.duration = if (animate) 300L else 0L
        animatorSet.start()
    }

    interface OnDismissListener {
        fun onDismiss()
    }
}
