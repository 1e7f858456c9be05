/*
 * An image view that draws bitmaps from a VideoSource's frame stream, holding one subscription at
 * a time. setVideoSource disposes any previous subscription, clears the image and resets the
 * first-frame flag before subscribing to the new source. Each frame is delivered on the scheduler
 * built from ThreadConfig(0) and drawn, and the first one also notifies the FrameListener.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.video

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import schedulers.ThreadConfig
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import streams.VideoSource

class VideoStreamView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    interface FrameListener {

        fun onFirstFrame()
    }

    private var source: VideoSource? = null
    private var disposable: Disposable? = null
    private var frameReceived: Boolean = false

    var listener: FrameListener? = null

    init {
        setImageBitmap(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing source means a later setVideoSource with the same source after reattaching
        // subscribes again instead of returning early.
        source = null
        disposable?.dispose()
        disposable = null
        setImageBitmap(null)
    }

    fun hasFrameReceived() = frameReceived

    fun setVideoSource(source: VideoSource?) {
        // Skipping here keeps frameReceived and the current image when a tile is rebound with the
        // same source.
        if (source == this.source) {
            return // Already playing this source
        }
        this.source = source
        disposable?.dispose()
        disposable = null
        frameReceived = false
        setImageBitmap(null)

        if (source != null) {
            // DROP discards frames that arrive while downstream has no outstanding demand, rather
            // than buffering them.
            disposable = source.frames()
                .toFlowable(BackpressureStrategy.DROP)
                .observeOn(ThreadConfig(0).build())
                .subscribe({
                    if (!frameReceived) {
                        frameReceived = true
                        listener?.onFirstFrame()
                    }
                    setImageBitmap(it.bitmap)
                }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        }
    }
}
