package com.fenrera.solmeria.app.room.video;

@SuppressWarnings("WeakerAccess")
final class VideoToggleConsumer implements d.d.c_2 {
    private final VideoControlsPresenter presenter;

    private VideoToggleConsumer(VideoControlsPresenter presenter) {
        this.presenter = presenter;
    }

    private static d.d.c_2 createDeferred(VideoControlsPresenter presenter) {
        return new VideoToggleConsumer(presenter);
    }

    public static d.d.c_2 create(VideoControlsPresenter presenter) {
        return createDeferred(presenter);
    }

    @Override
    public void a(Object o) {
        // A null Boolean would fail when handleRefresh unboxes it.
        presenter.handleRefresh((Boolean) o);
    }
}
