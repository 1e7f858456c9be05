/*
 * Shows one featured user's video in a card and turns user input into Listener callbacks. bind
 * fills the card from a FeaturedUserVideoModel, while showEmptyState clears the video and shows a
 * plus icon instead. Each of the two replaces the card's click action, so whichever ran last
 * decides between onItemClicked and onPlusClicked. The progress spinner is hidden either in bind,
 * when the stream is already ready, or later by the first-frame callback. Taps on the arrow
 * buttons and horizontal flings caught by SwipeGestureListener both end in onPreviousClicked or
 * onNextClicked.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.video

import model.FeaturedUserVideoModel
import databinding.FeaturedUserVideoViewBinding
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import util.dp2px
import kotlin.math.abs

class FeaturedUserVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
): MaterialCardView(context, attrs, defStyleAttr) {

    interface Listener {

        fun onPlusClicked()
        fun onPreviousClicked()
        fun onNextClicked()
        fun onItemClicked(item: FeaturedUserVideoModel)
    }

    var listener: Listener? = null

    val binding = FeaturedUserVideoViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Lazy, so the detector, which holds a reference back to this view, is built on the first
     * touch rather than during construction.
     */
    private val gesturesDetector by lazy { createGestureDetector(context) }

    init {
        binding.previousButton.setOnClickListener { onPreviousClick() }
        binding.nextButton.setOnClickListener { onNextClick() }
        // The loading spinner stays visible until the stream reports its first frame.
        binding.videoView.setListener(object: VideoStreamView.FrameListener {
            override fun onFirstFrame() {
                binding.progress.isVisible = false
            }
        })
        // Returning the detector's result lets events it does not consume reach the card's own
        // touch handling, so taps still trigger the click listener alongside swipes.
        setOnTouchListener { view, event -> onTouch(view, event) }
    }

    fun setNavigationVisible(visible: Boolean) {
        binding.previousButton.isVisible = visible
        binding.nextButton.isVisible = visible
    }

    /**
     * Selected items get a 2 dp stroke and others none, converted with dp2px. The name, gradients
     * and load info are shown and the plus icon is hidden, undoing showEmptyState.
     */
    fun bind(item: FeaturedUserVideoModel) {
        binding.videoView.setVideoSource(item.videoSource)
        (binding.card as MaterialCardView).strokeWidth = (if (item.isSelected) 2f else 0f).dp2px
        // The spinner shows only while the stream is not yet ready; the FrameListener set in init
        // hides it on the first frame.
        binding.progress.isVisible = !binding.videoView.isReady
        binding.pauseIcon.isVisible = item.isPaused
        binding.nameLayout.isVisible = true
        binding.nameText.text = item.name
        binding.loadInfoView.setLoadInfo(item.loadInfo)
        binding.topGradient.isVisible = true
        binding.bottomGradient.isVisible = true
        binding.plusIcon.isVisible = false
        // The captured item is what onItemClicked reports, so clicks carry new data only after
        // bind runs again.
        setOnClickListener { onItemClick(item) }
    }

    /**
     * Resets every element that bind touches to its empty look, passing a null source to the video
     * view.
     */
    fun showEmptyState() {
        binding.videoView.setVideoSource(null)
        (binding.card as MaterialCardView).strokeWidth = 0f.dp2px
        binding.progress.isVisible = false
        binding.pauseIcon.isVisible = false
        binding.nameLayout.isVisible = false
        binding.topGradient.isVisible = false
        binding.bottomGradient.isVisible = false
        binding.plusIcon.isVisible = true
        setOnClickListener {
            listener?.onPlusClicked()
        }
    }

    private fun onItemClick(item: FeaturedUserVideoModel) {
        listener?.onItemClicked(item)
    }

    private fun onPreviousClick() {
        listener?.onPreviousClicked()
    }

    private fun onNextClick() {
        listener?.onNextClicked()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onTouch(view: View, event: MotionEvent): Boolean {
        return gesturesDetector.onTouchEvent(event)
    }

    private fun createGestureDetector(context: Context): GestureDetector {
        return GestureDetector(context, SwipeGestureListener(this))
    }

    /**
     * Turns a fling on the card into previous or next navigation.
     */
    private class SwipeGestureListener(
        private val view: FeaturedUserVideoView
    ): GestureDetector.SimpleOnGestureListener() {

        /**
         * Distances are in pixels between the fling's start and end events, and the speed is
         * horizontal pixels per second.
         */
        val horizontalThreshold = 200
        val verticalThreshold = 250
        val velocityThreshold = 200

        override fun onFling(
            event1: MotionEvent?,
            event2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // Without a start event no distance can be measured, so the fling is left unhandled.
            return if (event1 == null) false
            else {
                // mostly vertical movement is not treated as a swipe
                if (abs(event1.y - event2.y) > verticalThreshold) false
                else {
                    // swipe to the left goes to the previous item, swipe to the right to the next one
                    when {
                        // Example: start x 500 and end x 250, vertical drift 30, velocityX -800.
                        // 250 exceeds 200 and 800 exceeds 200, so onPreviousClicked fires; a fling
                        // that passes neither branch is still reported as handled.
                        event1.x - event2.x > horizontalThreshold && abs(velocityX) > velocityThreshold -> { view.listener?.onPreviousClicked() }
                        event2.x - event1.x > horizontalThreshold && abs(velocityX) > velocityThreshold -> { view.listener?.onNextClicked() }
                    }
                    true
                }
            }
        }
    }
}
