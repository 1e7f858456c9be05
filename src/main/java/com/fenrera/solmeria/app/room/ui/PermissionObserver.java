package com.fenrera.solmeria.app.room.ui;

import reactive.functions.ResultCallback;

/**
 * Forwards Boolean values from the online stream. Any other type fails the cast.
 */
final class PermissionObserver implements ResultCallback {

    private final AudioControlsPresenter presenter;

    private PermissionObserver(AudioControlsPresenter presenter) {
        this.presenter = presenter;
    }

    public static ResultCallback create(AudioControlsPresenter presenter) {
        return new PermissionObserver(presenter);
    }

    @Override
    public void accept(Object data) {
        presenter.handleUpdate((Boolean) data);
    }
}
