package com.fenrera.solmeria.media.record;

/**
 * Lets restartPreview run on the main thread.
 */
final class RestartPreviewTask implements Runnable {
    private final CameraPreview preview;

    private RestartPreviewTask(CameraPreview preview) {
        this.preview = preview;
    }

    public static Runnable create(CameraPreview preview) {
        return new RestartPreviewTask(preview);
    }

    @Override public void run() {
        preview.restartPreview();
    }
}
