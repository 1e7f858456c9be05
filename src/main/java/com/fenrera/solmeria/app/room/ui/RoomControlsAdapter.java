/*
 * Used by AudioControlsView in offline mode. start only makes the controls visible, and stop and
 * every click handler do nothing, so no audio calls are made.
 */
package com.fenrera.solmeria.app.room.ui;

import android.support.annotation.NonNull;

public class RoomControlsAdapter implements RoomControls {

    @NonNull
    private final RoomControlsView view;

    public RoomControlsAdapter(@NonNull RoomControlsView view) {
        this.view = view;
    }

    @Override
    public void start() {
        view.showControls();
    }

    @Override
    public void stop() {

    }

    @Override
    public void onTitleClicked() {

    }

    @Override
    public void onVolumeToggled() {

    }

    @Override
    public void onMicToggled() {

    }
}
