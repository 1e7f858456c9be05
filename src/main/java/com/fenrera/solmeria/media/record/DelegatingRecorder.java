/*
 * Forwards every RecordPreview call to one replaceable delegate, so callers can hold a single
 * object while the preview behind it changes. With no delegate set, calls fall back to neutral
 * results: start and switchCamera give false, getCameraCount gives 0, and captureBitmap hands null
 * to the callback. Both setDelegate and stop stop the current delegate before letting it go.
 */
package com.fenrera.solmeria.media.record;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

public class DelegatingRecorder implements RecordPreview {
    @Nullable
    private RecordPreview delegate = null;

    /**
     * Passing the current delegate again stops it and keeps it set; passing null stops and clears
     * it.
     */
    public void setDelegate(@Nullable RecordPreview delegate) {
        if (this.delegate != null) {
            this.delegate.stop();
        }

        this.delegate = delegate;
    }

    @Override
    public void setListener(@Nullable PreviewListener listener) {
        if (delegate != null) {
            delegate.setListener(listener);
        }
    }

    @Override
    public void setRecordFlags(boolean va, boolean vc) {
        if (delegate != null) {
            delegate.setRecordFlags(va, vc);
        }
    }

    @Override
    public void setRotation(int degrees) {
        if (delegate != null) {
            delegate.setRotation(degrees);
        }
    }

    @Override
    public boolean start(
            @NonNull SurfaceHolder holder,
            @NonNull PreviewLayout.SizeListener sizeListener,
            boolean horizontal
    ) {
        // With no delegate, the holder and size listener are never touched and false is returned.
        return delegate != null && delegate.start(holder, sizeListener, horizontal);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if (delegate != null) {
            delegate.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void stop() {
        if (delegate != null) {
            delegate.stop();
            // Clearing after stop means a later start returns false until setDelegate is called
            // again.
            delegate = null;
        }
    }

    @Override
    public boolean captureBitmap(@NonNull BitmapCallback callback) {
        if (delegate != null) {
            delegate.captureBitmap(callback);
        } else {
            callback.onBitmap(null);
        }
        // The result is false in both branches, whatever the delegate returns; with no delegate
        // the callback still runs once, with null.
        return false;
    }

    @Override
    public boolean switchCamera() {
        return delegate != null && delegate.switchCamera();
    }

    @Override
    public int getCameraCount() {
        return delegate != null ? delegate.getCameraCount() : 0;
    }

}
