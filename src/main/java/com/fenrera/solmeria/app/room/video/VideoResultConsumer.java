package com.fenrera.solmeria.app.room.video;

@SuppressWarnings("WeakerAccess")
final class VideoResultConsumer implements d.d.c_2 {
    private final VideoControlsPresenter presenter;

    private VideoResultConsumer(VideoControlsPresenter presenter) {
        this.presenter = presenter;
    }

    private static d.d.c_2 createDeferred(VideoControlsPresenter presenter) {
        return new VideoResultConsumer(presenter);
    }

    public static d.d.c_2 create(VideoControlsPresenter presenter) {
        return createDeferred(presenter);
    }

    @Override
    public void a(Object o) {
        // A null Boolean would fail when handleUpdate unboxes it.
        presenter.handleUpdate((Boolean) o);
    }
}
