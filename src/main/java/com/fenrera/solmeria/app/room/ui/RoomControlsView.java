/*
 * Drawing callbacks that AudioControlsView supplies to its RoomControls. getContext from
 * ContextProvider is used by AudioControlsPresenter for its RECORD_AUDIO check.
 */
package com.fenrera.solmeria.app.room.ui;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.ContextProvider;

public interface RoomControlsView extends ContextProvider {

    void showControls();

    void hideControls();

    void showCount(int count);

    void showTitle(@NonNull String title, final boolean subscribed);

    void showDefaultTitle(final boolean subscribed);

    void updateMicState(final boolean broadcast, final boolean error, final boolean disableMic);

    void updateVolumeState(final boolean mute);
}
