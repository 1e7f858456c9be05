package com.fenrera.solmeria.app.room.video;

@SuppressWarnings("WeakerAccess")
final class VideoInfoErrorAction implements d.d.c_2 {
    private static final VideoInfoErrorAction INSTANCE = new VideoInfoErrorAction();

    private VideoInfoErrorAction() {
    }

    public static d.d.c_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object o) {
        // The cast assumes the stream only passes Throwables to this callback.
        VideoInfoPresenter.logError((Throwable) o);
    }
}
