/*
 * Draws raw frames onto a SurfaceView. render copies the bytes into a reused ARGB_8888 bitmap and
 * draws it over a black background, scaled to the whole surface. A SurfaceHolder callback tracks
 * whether the surface exists and its current size. While there is no surface, render and clear
 * draw nothing, and destroying the surface recycles the bitmap. copyFrame hands out a copy, so
 * callers are not affected when the bitmap is overwritten or recycled.
 */
package com.fenrera.solmeria.media.play;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

public class VideoRenderer {

    private static final String TAG = VideoRenderer.class.getSimpleName();

    private boolean surfaceReady = false;

    private SurfaceHolder holder = null;

    private Rect surfaceRect = new Rect(0, 0, 0, 0);

    private Bitmap frameBitmap = null;

    public VideoRenderer(@NonNull SurfaceView surfaceView) {
        holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceCallback());
    }

    public void clear() {
        // A null bitmap makes drawFrame paint the surface black only.
        drawFrame(null);
    }

    public void render(@NonNull byte[] buffer, int width, int height) {
        if (surfaceReady) {
            try {
                if (frameBitmap != null) {
                    // The bitmap is recreated only when the frame size changes; frames of the same
                    // size overwrite it in place.
                    if (width != frameBitmap.getWidth() || height != frameBitmap.getHeight()) {
                        frameBitmap.recycle();
                        frameBitmap = null;
                    }
                }
                if (frameBitmap == null) {
                    frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                // copyPixelsFromBuffer needs at least width * height * 4 bytes; for example,
                // 320x240 needs 307200. A shorter buffer throws, and the frame is only logged.
                frameBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(buffer));
                drawFrame(frameBitmap);
            } catch (Throwable t) {
                Log.e(TAG, "", t);
            }
        }
    }

    /**
     * @return copy of the last rendered frame, or null if there is none
     */
    @Nullable
    public Bitmap copyFrame() {
        return (frameBitmap != null && !frameBitmap.isRecycled()) ? frameBitmap.copy(frameBitmap.getConfig(), false) : null;
    }

    private void drawFrame(@Nullable Bitmap bitmap) {
        Canvas canvas = null;
        if (surfaceReady && holder != null) {
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.BLACK);
                    if (bitmap != null) {
                        // A null source rect with surfaceRect as destination stretches the whole
                        // bitmap to the surface, without keeping the aspect ratio.
                        canvas.drawBitmap(bitmap, null, surfaceRect, null);
                    }
                }
            } finally {
                // lockCanvas may return null, so unlocking happens only after a successful lock.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    // tracks surface availability and size
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            surfaceRect = holder.getSurfaceFrame();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceRect = holder.getSurfaceFrame();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // From here on, render and drawFrame skip drawing. The next render after the surface
            // returns creates a new bitmap.
            surfaceReady = false;
            if (frameBitmap != null) {
                frameBitmap.recycle();
                frameBitmap = null;
            }
        }
    }
}
