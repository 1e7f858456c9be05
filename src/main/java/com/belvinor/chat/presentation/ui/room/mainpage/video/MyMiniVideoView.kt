/*
 * Compact rounded card showing the local user's video. bind gives the video view a source only
 * when the model is enabled. The play icon appears only when video is neither enabled nor paused,
 * so a disabled, unpaused model shows the play icon over an empty video.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.video

import model.MyVideoModel
import databinding.MyMiniVideoViewBinding
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import com.belvinor.chat.presentation.R

class MyMiniVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
): MaterialCardView(context, attrs, defStyleAttr) {

    val binding = MyMiniVideoViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        setCardBackgroundColor(context.getColor(R.color.neutrals_900))
        radius = 50f
        elevation = 0f
    }

    fun bind(model: MyVideoModel) {
        binding.videoView.setVideoSource(if (model.isEnabled) model.videoSource else null)
        binding.pauseIcon.isVisible = model.isPaused
        binding.playIcon.isVisible = !model.isEnabled && !model.isPaused
    }
}
