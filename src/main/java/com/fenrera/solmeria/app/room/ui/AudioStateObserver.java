package com.fenrera.solmeria.app.room.ui;

import com.fenrera.solmeria.common.struct.AudioState;

import reactive.functions.ResultCallback;

/**
 * Forwards AudioState values to renderState. A null value is stored as state and fails at
 * getStatusText().
 */
final class AudioStateObserver implements ResultCallback {

    private final AudioControlsPresenter presenter;

    private AudioStateObserver(AudioControlsPresenter presenter) {
        this.presenter = presenter;
    }

    public static ResultCallback create(AudioControlsPresenter presenter) {
        return new AudioStateObserver(presenter);
    }

    @Override
    public void accept(Object data) {
        presenter.renderState((AudioState) data);
    }
}
