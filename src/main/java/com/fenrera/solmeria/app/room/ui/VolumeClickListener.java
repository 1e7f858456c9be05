/*
 * Routes volume icon clicks to AudioControlsView.onVolumeClick. That asks the controls to toggle
 * suspend in the live presenter, or does nothing offline.
 */
package com.fenrera.solmeria.app.room.ui;

import android.view.View;

final class VolumeClickListener implements View.OnClickListener {

    private final AudioControlsView view;

    private VolumeClickListener(AudioControlsView view) {
        this.view = view;
    }

    public static View.OnClickListener create(AudioControlsView view) {
        return new VolumeClickListener(view);
    }

    @Override
    public void onClick(View v) {
        view.onVolumeClick(v);
    }
}
