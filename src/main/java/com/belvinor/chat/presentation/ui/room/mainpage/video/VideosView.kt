/*
 * A container that holds one featured video tile and nine smaller user tiles, and maps a
 * VideoListModel onto them. Setting videoMode swaps in one of four layouts and replays the last
 * model, since the swap can change which tiles are visible. updateModel picks out the featured
 * user's video when the featured tile is visible and hands the remaining videos, in order, to the
 * visible small tiles, filling leftover tiles with plus or locked placeholders. The listener
 * setter pushes one Listener to all ten tiles.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.video

import roomvideo.FeaturedUserVideoModel
import roomvideo.VideoListModel
import roomvideo.VideoMode
import databinding.VideosViewBinding
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.belvinor.chat.presentation.R
import uiutils.LayoutSwapper

class VideosView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * One object serves both tile kinds, so the listener setter can hand the same value to each.
     */
    interface Listener : UserVideoView.Listener, FeaturedUserVideoView.Listener

    private val binding = VideosViewBinding.inflate(LayoutInflater.from(context), this)
    private val userVideos: List<UserVideoView> = listOf(
        binding.video1, binding.video2, binding.video3,
        binding.video4, binding.video5, binding.video6,
        binding.video7, binding.video8, binding.video9
    )
    private val featuredUserVideo = binding.featuredUserVideo

    var videoMode: VideoMode = VideoMode.FEATURED
        set(mode) {
            field = mode
            LayoutSwapper(this).apply {
                setLayout(
                    context, when (videoMode) {
                        VideoMode.FEATURED -> R.layout.room_videos_view_featured
                        VideoMode.COMPACT -> R.layout.room_videos_view_compact
                        VideoMode.LINE -> R.layout.room_videos_view_line
                        VideoMode.HIDE -> R.layout.room_videos_view_hide
                    }
                )
                commit()
            }
            // lastModel is null until the first updateModel, so a mode change before any data only
            // swaps the layout.
            lastModel?.let {
                updateModel(it)
            }
        }

    private var lastModel: VideoListModel? = null

    var listener: Listener? = null
        set(value) {
            field = value
            userVideos.forEach { it.listener = value }
            featuredUserVideo.listener = value
        }

    fun setFeaturedVideo(videoModel: FeaturedUserVideoModel?, swipable: Boolean) {
        // A gone featured tile is not rebound at all.
        if (featuredUserVideo.isGone) {
            return
        }
        if (videoModel != null) {
            featuredUserVideo.bind(videoModel)
        } else {
            featuredUserVideo.showEmptyState()
        }
        // Navigation shows only when swiping is enabled and there is a featured video.
        featuredUserVideo.setNavigationVisible(swipable && videoModel != null)
    }

    private fun updateUserVideos(videos: List<FeaturedUserVideoModel>, model: VideoListModel) {
        // Videos are matched to tiles by position among the visible ones only, so videos beyond
        // the visible tile count are not shown.
        val videoViews = userVideos.filter { it.isVisible }
        if (videoViews.isNotEmpty()) {
            // The model's start indexes count the featured tile when it is visible; e.g.
            // lockStartIndex 4 with a visible featured tile gives 4 - 1 = 3, so small tiles from
            // index 3 on can lock.
            val featuredOffset = if (featuredUserVideo.isVisible) 1 else 0
            for ((index, view) in videoViews.withIndex()) {
                val video = videos.getOrNull(index)
                if (video != null) {
                    view.showVideo(video)
                } else {
                    // Only empty tiles lock; a tile at or past the lock index that still has a
                    // video shows it.
                    if (model.isLimited && index >= (model.lockStartIndex - featuredOffset)) {
                        view.showLocked()
                    } else {
                        view.showPlus()
                    }
                }
                // The timer also applies to tiles showing video, as long as the model is limited
                // and the index reaches the timer start.
                val remaining = if (model.isLimited && index >= (model.timerStartIndex - featuredOffset)) {
                    model.unlockTimerProgress
                } else {
                    0
                }
                // Runs after showLocked, so it overrides the zero that showLocked sets.
                view.setUnlockTimer(remaining)
            }
        }
    }

    fun updateModel(model: VideoListModel) {
        val featuredVideo = model.videos.firstOrNull {
            // With the visibility test inside the predicate, a hidden featured tile yields null
            // and the featured user's video stays in the regular list.
            it.userId == model.featuredUserId && featuredUserVideo.isVisible
        }
        val regularVideos = model.videos.filter {
            it != featuredVideo
        }
        setFeaturedVideo(featuredVideo, model.isSwipeEnabled)
        updateUserVideos(regularVideos, model)
        // Stored so a later videoMode change can replay it.
        lastModel = model
    }
}
