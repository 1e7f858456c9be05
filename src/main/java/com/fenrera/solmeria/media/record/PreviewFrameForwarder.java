package com.fenrera.solmeria.media.record;

import com.fenrera.solmeria.media.VideoEncoder;

/**
 * Routes encoder output back to the preview without the encoder holding a lambda.
 */
final class PreviewFrameForwarder implements VideoEncoder.EncodedFrameListener {
    private final CameraPreview preview;

    private PreviewFrameForwarder(CameraPreview preview) {
        this.preview = preview;
    }

    public static VideoEncoder.EncodedFrameListener create(CameraPreview preview) {
        return new PreviewFrameForwarder(preview);
    }

    @Override public void onFrameEncoded(VideoEncoder encoder, byte[] data) {
        preview.onEncodedFrame(encoder, data);
    }
}
