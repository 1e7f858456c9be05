/*
 * A card tile that shows one of three states: a user's video stream with name, load info and close
 * button; a plus placeholder; or a locked placeholder. Each show method sets the visibility of the
 * frame, spinner, icons and text and rebinds the card's click handlers, so the callback a tap
 * fires matches the state last shown. The inner stream view reports its first frame back here to
 * hide the progress spinner. An outside Listener receives the clicks, long clicks and closes.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.video

import roomvideo.FeaturedUserVideoModel
import databinding.UserVideoViewBinding
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import com.belvinor.chat.presentation.R
import uiutils.DialogSizer

class UserVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    interface Listener {

        fun onPlusClicked()

        fun onVideoClicked(videoModel: FeaturedUserVideoModel)

        fun onVideoLongClicked(videoModel: FeaturedUserVideoModel)

        fun onCloseClicked(videoModel: FeaturedUserVideoModel)

        fun onLockClicked()
    }

    /**
     * The two-argument inflate attaches the layout's views directly to this card.
     */
    private val binding = UserVideoViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        setCardBackgroundColor(context.getColor(R.color.neutrals_900))

        // Hides the spinner as soon as the stream delivers its first bitmap; showVideo covers the
        // case where that frame arrived before this tile was rebound.
        binding.frame.listener = object : VideoStreamView.FrameListener {
            override fun onFirstFrame() {
                binding.progress.isVisible = false
            }
        }
    }

    var listener: Listener? = null

    fun showVideo(videoModel: FeaturedUserVideoModel) {
        binding.frame.isVisible = true
        binding.frame.setVideoSource(videoModel.videoSource)
        (binding.root as MaterialCardView).strokeWidth = DialogSizer.dp(if (videoModel.isHighlighted) 2f else 0f)
        // Reads frameReceived because setVideoSource returns early for an unchanged source without
        // resetting it, so a rebind with the same source would otherwise show a spinner that
        // onFirstFrame never hides.
        binding.progress.visibility = if (binding.frame.hasFrameReceived()) View.GONE else View.VISIBLE
        binding.pauseIcon.visibility = if (videoModel.isPaused) View.VISIBLE else View.GONE
        binding.nameLayout.isVisible = true
        binding.nameText.text = videoModel.name
        binding.loadInfo.setLoadInfo(videoModel.loadInfo)

        binding.close.isVisible = true
        binding.bottomGradient.isVisible = true
        binding.plusIcon.isVisible = false
        binding.lockIcon.isVisible = false
        binding.lockText.isVisible = false

        // Each call replaces the previous click listener, so the callback always carries the model
        // from the latest showVideo.
        setOnClickListener {
            listener?.onVideoClicked(videoModel)
        }

        binding.close.setOnClickListener {
            listener?.onCloseClicked(videoModel)
        }

        // A long press reports this model; showPlus and showLocked clear the long-click listener,
        // so a tile that stops showing video no longer holds this model.
        setOnLongClickListener {
            listener?.onVideoLongClicked(videoModel)
            true
        }
    }

    fun showPlus() {
        binding.frame.isVisible = false
        // Passing null disposes the frame subscription, so a tile without video stops receiving
        // bitmaps.
        binding.frame.setVideoSource(null)
        (binding.root as MaterialCardView).strokeWidth = DialogSizer.dp(0f)
        binding.progress.isVisible = false
        binding.pauseIcon.isVisible = false
        binding.nameLayout.isVisible = false

        binding.close.isVisible = false
        binding.bottomGradient.isVisible = false
        binding.plusIcon.isVisible = true
        binding.lockIcon.isVisible = false
        binding.lockText.isVisible = false

        // A plus tile reports no model, and its long press is removed below.
        setOnClickListener { listener?.onPlusClicked() }

        setOnLongClickListener(null)
    }

    fun showLocked() {
        binding.frame.isVisible = false
        binding.frame.setVideoSource(null)
        (binding.root as MaterialCardView).strokeWidth = DialogSizer.dp(0f)
        binding.progress.isVisible = false
        binding.pauseIcon.isVisible = false
        binding.nameLayout.isVisible = false
        // Hides the timer; VideosView calls setUnlockTimer after showLocked with the value it
        // computes.
        setUnlockTimer(0)

        binding.close.isVisible = false
        binding.bottomGradient.isVisible = false
        binding.plusIcon.isVisible = false
        binding.lockIcon.isVisible = true
        binding.lockText.isVisible = true

        setOnClickListener { listener?.onLockClicked() }

        setOnLongClickListener(null)
    }

    fun setUnlockTimer(remaining: Int) {
        // Zero or below hides the timer, e.g. 0 from showLocked or from VideosView for tiles
        // before the timer start; the progress is set either way.
        binding.unlockTimer.isVisible = remaining > 0
        binding.unlockTimer.setProgress(remaining)
    }
}
