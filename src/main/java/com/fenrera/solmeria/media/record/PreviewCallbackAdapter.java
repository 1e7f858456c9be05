package com.fenrera.solmeria.media.record;

import android.hardware.Camera;

/**
 * One-shot preview callback that passes the frame and the caller's callback to convertFrame.
 */
final class PreviewCallbackAdapter implements Camera.PreviewCallback {
    private final CameraPreview preview;
    private final RecordPreview.BitmapCallback callback;

    private PreviewCallbackAdapter(CameraPreview preview, RecordPreview.BitmapCallback callback) {
        this.preview = preview;
        this.callback = callback;
    }

    public static Camera.PreviewCallback create(CameraPreview preview, RecordPreview.BitmapCallback callback) {
        return new PreviewCallbackAdapter(preview, callback);
    }

    @Override public void onPreviewFrame(byte[] bytes, Camera camera) {
        preview.convertFrame(callback, bytes, camera);
    }
}
