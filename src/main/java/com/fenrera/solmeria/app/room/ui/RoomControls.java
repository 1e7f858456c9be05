/*
 * Contract for the audio controls: lifecycle plus the three click actions that AudioControlsView
 * forwards.
 */
package com.fenrera.solmeria.app.room.ui;

import com.fenrera.solmeria.app.base.PresenterLifecycle;

public interface RoomControls extends PresenterLifecycle {

    void onTitleClicked();

    void onVolumeToggled();

    void onMicToggled();
}
