package com.fenrera.solmeria.app.room.ui;

import rx.functions.Action1;

/**
 * Forwards Boolean values from the media-started stream. Any other type fails the cast.
 */
final class PermissionObserver implements Action1 {

    private final AudioControlsPresenter presenter;

    private PermissionObserver(AudioControlsPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(AudioControlsPresenter presenter) {
        return new PermissionObserver(presenter);
    }

    @Override
    public void call(Object data) {
        presenter.handleUpdate((Boolean) data);
    }
}
