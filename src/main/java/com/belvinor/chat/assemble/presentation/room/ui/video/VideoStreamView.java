/*
 * Keeps the latest video frame as one ARGB_8888 bitmap and draws it over a background color.
 * updateFrame copies raw pixel bytes into the bitmap, allocating a new one only when the frame
 * size changes, then schedules a redraw. onDraw fills the background and scales the bitmap into a
 * rect chosen by the stretch flag. updateFrame and drawFrame synchronize on the view, so a draw
 * never meets a bitmap in the middle of replacement.
 */
package com.belvinor.chat.assemble.presentation.room.ui.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvinor.chat.assemble.R;
import com.belvinor.chat.domain.media.video.frame.VideoFrame;
import com.belvinor.chat.uicommon.utils.ColorUtils;

import java.nio.ByteBuffer;

// View responsible for drawing video frames
public class VideoStreamView extends View {

    @Nullable
    private Bitmap frame;

    private final Paint paint;
    private final int backgroundColor;

    private boolean stretch;

    private static final int FIT_MODE_CENTER = 0;
    private static final int FIT_MODE_FILL = 1;

    public VideoStreamView(Context context) {
        this(context, null, 0);
    }

    public VideoStreamView(Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoStreamView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        frame = null;
        stretch = false;

        paint = new Paint();

        // Bitmap filtering smooths scaled frames and is only turned on from API 18.
        if (Build.VERSION.SDK_INT >= 18) {
            paint.setFilterBitmap(true);
        }

        backgroundColor = ColorUtils.getColor(context, R.attr.corePresentationRoomVideoFrameBackgroundSrc);
    }

    public Bitmap getDrawnBitmap() {
        try {
            // Returns an immutable copy that later frames or recycling can't change, or null when
            // there is no usable frame or copying throws.
            if (frame == null || frame.isRecycled())
                return null;

            return frame.copy(frame.getConfig(), false);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void updateFrame(@NonNull final VideoFrame videoFrame) {
        try {
            if (frame != null) {
                // A size change recycles the old bitmap; frames of the same size reuse it.
                if (videoFrame.getWidth() != frame.getWidth() || videoFrame.getHeight() != frame.getHeight()) {
                    frame.recycle();
                    frame = null;
                }
            }

            if (frame == null)
                frame = Bitmap.createBitmap(videoFrame.getWidth(), videoFrame.getHeight(), Bitmap.Config.ARGB_8888);
            // The bytes are read as packed ARGB_8888 pixels, so there must be at least width ×
            // height × 4 of them; a 640x480 frame needs 1,228,800. Any failure is caught and the
            // frame is dropped without a redraw.
            frame.copyPixelsFromBuffer(ByteBuffer.wrap(videoFrame.getData()));
        } catch (Throwable e) {
            return;
        }

        postInvalidate();
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        frame = bitmap;
        postInvalidate();
    }

    public void clearFrame() {
        if (frame != null) {
            frame.recycle();
            frame = null;
        }
        postInvalidate();
    }

    public void setStretch(boolean stretch) {
        this.stretch = stretch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        drawFrame(canvas);
        canvas.restore();

        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        invalidate();
    }

    private synchronized void drawFrame(Canvas canvas) {
        canvas.drawColor(backgroundColor);

        if (frame == null)
            return;

        final Rect srcRect = new Rect(0, 0, frame.getWidth(), frame.getHeight());
        final Rect dest = computeDestRect(frame.getWidth(), frame.getHeight(), super.getWidth(),
                super.getHeight(), stretch ? FIT_MODE_FILL : FIT_MODE_CENTER);

        canvas.drawBitmap(frame, srcRect, dest, paint);
    }

    private Rect computeDestRect(int width, int height, int viewWidth, int viewHeight, int fitMode) {
        // Without stretch the frame fills the whole view and its aspect ratio is not kept. With
        // stretch, one uniform scale anchored top-left stretches the width to the view width, or
        // else the height. A 320x240 frame in a 640x480 view scales by 2 to 640x480, and a 640x240
        // frame in a 480x480 view scales by 2 to 1280x480.
        if (fitMode != FIT_MODE_FILL) {
            return new Rect(0, 0, viewWidth, viewHeight);
        }

        float scale = 1;

        if (width < viewWidth)
            scale = (float) viewWidth / width;
        else if (height < viewHeight)
            scale = (float) viewHeight / height;

        return new Rect(0, 0, (int) (width * scale), (int) (height * scale));
    }
}
