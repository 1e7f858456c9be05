package com.fenrera.solmeria.app.room.video;

@SuppressWarnings("WeakerAccess")
final class VideoListErrorAction implements d.d.c_2 {
    private static final VideoListErrorAction INSTANCE = new VideoListErrorAction();

    private VideoListErrorAction() {
    }

    public static d.d.c_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object o) {
        // The cast assumes the stream only passes Throwables to this callback.
        VideoListPresenter.logError((Throwable) o);
    }
}
