package com.fenrera.solmeria.app.room.video;

/**
 * Error callback for the video loading subscription; one shared instance is enough because it
 * holds no state.
 */
@SuppressWarnings("WeakerAccess")
final class VideoLoadingErrorAction implements d.d.c_2 {
    private static final VideoLoadingErrorAction INSTANCE = new VideoLoadingErrorAction();

    private VideoLoadingErrorAction() {
    }

    public static d.d.c_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object o) {
        // The cast assumes the stream only passes Throwables to this callback; any other type
        // throws ClassCastException.
        VideoLoadingView.logError((Throwable) o);
    }
}
