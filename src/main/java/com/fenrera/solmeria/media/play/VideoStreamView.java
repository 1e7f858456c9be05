/*
 * A custom View that shows video frames as a bitmap. setFrame copies a frame's bytes into a bitmap
 * that is reused while the size stays the same, and setBitmap takes a bitmap as given. Each posts
 * an invalidate so onDraw paints the bitmap. Drawing fills the view black, then either stretches
 * the bitmap over the whole view or, with keep-aspect on, scales it by one factor from the
 * top-left corner. setFrame and drawFrame are synchronized on the view, so they do not run at the
 * same time.
 */
package com.fenrera.solmeria.media.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.nio.ByteBuffer;

public class VideoStreamView extends View {

    private static final int SCALE_FIT = 1;
    private final int backgroundColor;
    @NonNull
    private final Paint paint;
    private boolean keepAspect = false;
    private Bitmap bitmap = null;

    public VideoStreamView(@NonNull Context context) {
        this(context, null);
    }

    public VideoStreamView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoStreamView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        // Bitmap filtering smooths the scaled image and is turned on only on API 18 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            paint.setFilterBitmap(true);
        }
        backgroundColor = ContextCompat.getColor(getContext(), android.R.color.black);
    }

    @Nullable
    public Bitmap snapshot() {
        Bitmap snapshot = null;
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                // Returns a copy, so the caller keeps it even if the view later recycles or
                // replaces its bitmap. Any failure yields null.
                snapshot = bitmap.copy(bitmap.getConfig(), false);
            }
        } catch (Exception ignored) {
        }
        return snapshot;
    }

    public synchronized void setFrame(@NonNull final VideoFrame2 frame) {
        try {
            if (bitmap != null && (frame.getWidth() != bitmap.getWidth() || frame.getHeight() != bitmap.getHeight())) {
                bitmap.recycle();
                bitmap = null;
            }
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
            }
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame.getData()));
        } catch (Throwable ignored) {
            return;
        }
        // postInvalidate can be called from a non-UI thread, so frames may arrive from a decoder
        // thread.
        postInvalidate();
    }

    public void setBitmap(@NonNull Bitmap bitmap) {
        // Keeps the given bitmap itself. clearFrame, or a setFrame with a different size, will
        // recycle it, so the caller must not keep using it.
        this.bitmap = bitmap;
        postInvalidate();
    }

    public void clearFrame() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        postInvalidate();
    }

    /**
     * allows view to keep all original image aspect just fit it
     *
     * @param keep true to enable it
     */
    public void setKeepAspect(boolean keep) {
        keepAspect = keep;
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
        invalidate(); // trigger to draw frame immediately
    }

    private synchronized void drawFrame(@NonNull final Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (bitmap != null) {
            final Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final Rect destRect = computeDestRect(bitmap.getWidth(), bitmap.getHeight(), super.getWidth(), super.getHeight(), keepAspect ? SCALE_FIT : 0);
            canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        }
    }

    @NonNull
    private Rect computeDestRect(int frameWidth, int frameHeight, int canvasWidth, int canvasHeight, int type) {
        final Rect imageRect;
        switch (type) {
            case SCALE_FIT:
                float scale = 1;
                if (frameWidth < canvasWidth) {
                    scale = (float) canvasWidth / frameWidth;
                } else if (frameHeight < canvasHeight) {
                    scale = (float) canvasHeight / frameHeight;
                }
                imageRect = new Rect(0, 0, (int) (frameWidth * scale), (int) (frameHeight * scale));
                break;
            default:
                // Without SCALE_FIT, the bitmap is stretched to the full canvas size.
                imageRect = new Rect(0, 0, canvasWidth, canvasHeight);
        }
        return imageRect;
    }
}
