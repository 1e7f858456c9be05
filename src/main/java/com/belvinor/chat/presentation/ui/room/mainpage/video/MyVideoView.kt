/*
 * Shows the local user's own video as a draggable overlay and forwards its actions through
 * Listener. bind sets visibility and icons from MyVideoModel and reattaches every click handler
 * each time. onTouchEvent drags the view by moving its x and y, and on release reports the
 * resulting translation through onPositionChanged. moveTo and resetPosition apply such
 * translations back, and keepInBounds clamps the view to the screen after every layout.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.video

import model.MyVideoModel
import databinding.MyVideoViewBinding
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.belvinor.chat.presentation.R
import util.ScreenUtils
import util.ViewUtils
import user.UserId
import kotlin.math.abs

class MyVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onPositionChanged(position: PointF)
        fun onVideoFrameChanged(userId: UserId)
        fun onSwapCamClicked()
        fun onCloseClicked()
        fun onVideoClicked()
    }

    val binding = View.inflate(context, R.layout.room_my_video, this).run { MyVideoViewBinding.bind(this) }

    var listener: Listener? = null

    /**
     * Finger position at ACTION_DOWN in raw screen pixels, plus the gap from it to the view's
     * position, kept so the grab point stays under the finger while dragging.
     */
    private var downX = 0f
    private var downY = 0f
    private var offsetX = 0f
    private var offsetY = 0f
    /**
     * Set once movement passes 10 px; on release it decides whether the gesture was a drag or a
     * click.
     */
    private var dragging: Boolean = false

    init {
        setBackgroundColor(context.getColor(R.color.neutrals_900))
    }

    fun bind(model: MyVideoModel) {
        if (model.isEnabled) {
            visibility = VISIBLE
        } else {
            visibility = GONE
        }
        binding.videoView.setVideoSource(model.videoSource)
        binding.shadow.isVisible = model.isPaused || model.isSwapCamAvailable || model.isLoading
        binding.pauseIcon.isVisible = model.isPaused
        binding.swapCamIcon.isVisible = model.isSwapCamAvailable
        binding.swapCamIcon.setOnClickListener {
            listener?.onSwapCamClicked()
        }
        binding.progress.isVisible = model.isLoading
        binding.errorText.isVisible = model.errorMessage != null
        binding.errorText.text = model.errorMessage
        binding.closeButton.setOnClickListener {
            listener?.onCloseClicked()
        }
        setOnClickListener {
            listener?.onVideoClicked()
        }
        // The frame change is handed to ViewUtils.runWhenReady instead of being reported directly.
        ViewUtils.runWhenReady(this) {
            listener?.onVideoFrameChanged(model.userId)
        }
    }

    /**
     * Clamps through translation: x equals left plus translationX, so translationX = screenWidth -
     * width - left puts the right edge on the screen edge. Example: left 0, width 300, screen
     * 1080, x 900 gives 1200 > 1080, so translationX becomes 780. The left check runs after the
     * right one, so a view wider than the screen ends with its left edge at 0.
     */
    fun keepInBounds() {
        val screenWidth = ScreenUtils.getScreenWidth(context)
        val screenHeight = ScreenUtils.getScreenHeight(context)
        if (x + width > screenWidth) {
            translationX = screenWidth - width - left.toFloat()
        }
        if (x < 0) {
            translationX = -left.toFloat()
        }
        if (y + height > screenHeight) {
            translationY = screenHeight - height - top.toFloat()
        }
        if (y < 0) {
            translationY = -top.toFloat()
        }
    }

    fun resetPosition() {
        animateTo(0f, 0f)
        listener?.onPositionChanged(PointF(0f, 0f))
    }

    fun moveTo(position: PointF) {
        animateTo(position.x, position.y)
    }

    /**
     * Zero duration makes the move immediate; the values are translations, the same kind that
     * onPositionChanged reports.
     */
    fun animateTo(x: Float, y: Float) {
        this
            .animate()
            .translationX(x)
            .translationY(y)
            .setDuration(0)
            .start()
    }

    /**
     * Clamps again after every layout pass, so a new size or position is kept on screen.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        keepInBounds()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true for every event keeps the gesture's MOVE and UP events coming to this
        // view.
        event ?: return false
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                offsetX = this.x - event.rawX
                offsetY = this.y - event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // dragging starts only after the finger moved more than 10 px
                if (!dragging && (abs(event.rawX - downX) > 10 || abs(event.rawY - downY) > 10)) {
                    dragging = true
                }
                if (dragging) {
                    this.animate()
                        .x(event.rawX + offsetX)
                        .y(event.rawY + offsetY)
                        .setDuration(0)
                        .start()
                }
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    // Reports translation rather than x and y, so moveTo can later restore the
                    // same spot.
                    listener?.onPositionChanged(PointF(translationX, translationY))
                    dragging = false
                } else {
                    // A press that never passed 10 px counts as a tap and goes to the click
                    // listener set in bind.
                    performClick()
                }
            }
        }
        return true
    }
}
