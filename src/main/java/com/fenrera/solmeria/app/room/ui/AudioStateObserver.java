/*
 * Bridges the audio-state stream to AudioControlsPresenter: each emitted item is cast to
 * AudioState and passed to renderState, which redraws the mic and title. Other types throw
 * ClassCastException.
 */
package com.fenrera.solmeria.app.room.ui;

import com.fenrera.solmeria.common.struct.AudioState;

import rx.functions.Action1;

final class AudioStateObserver implements Action1 {

    private final AudioControlsPresenter presenter;

    private AudioStateObserver(AudioControlsPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(AudioControlsPresenter presenter) {
        return new AudioStateObserver(presenter);
    }

    @Override
    public void call(Object data) {
        presenter.renderState((AudioState) data);
    }
}
