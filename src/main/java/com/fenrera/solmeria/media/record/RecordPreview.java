package com.fenrera.solmeria.media.record;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

/**
 * Record preview that drives a camera and reports lifecycle events, encoded frames and stills to a
 * listener.
 */
public interface RecordPreview {
    void setListener(@Nullable PreviewListener listener);
    
    boolean start(@NonNull SurfaceHolder holder, @NonNull PreviewLayout.SizeListener sizeCallback, boolean isFrontCamera);

    void onSurfaceChanged(int width, int height);

    void stop();

    boolean captureBitmap(@NonNull BitmapCallback callback);

    /**
     * The camera implementation treats this value as a frame-rate cap.
     */
    void setRotation(int degree);

    boolean switchCamera();

    int getCameraCount();

    void setRecordFlags(boolean oneShot, boolean recording);

    interface PreviewListener {
        void onStart(@NonNull RecordPreview preview);
        
        void onFrame(@NonNull RecordPreview preview, @NonNull byte[] data);

        void onStop(@NonNull RecordPreview preview);

        int getFrameRate(@NonNull RecordPreview preview);

        /**
         * No-op default listener. Its value 4 selects the smallest encode size, 176x144.
         */
        class EmptyPreviewListener implements PreviewListener {
            @Override
            public void onStart(@NonNull RecordPreview preview) { }

            @Override
            public void onStop(@NonNull RecordPreview preview) { }

            @Override
            public void onFrame(@NonNull RecordPreview preview, @NonNull byte[] data) { }

            @Override
            public int getFrameRate(@NonNull RecordPreview preview) {
                return 4;
            }
        }
    }

    interface BitmapCallback {
        /**
         * The bitmap is null when no camera is available.
         */
        void onBitmap(@Nullable Bitmap bitmap);
    }
}
