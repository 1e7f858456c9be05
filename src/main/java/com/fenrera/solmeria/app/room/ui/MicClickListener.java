/*
 * Routes mic icon clicks to AudioControlsView.onMicClick. There the controls start or stop talking
 * by the stored broadcasting flag, or do nothing offline.
 */
package com.fenrera.solmeria.app.room.ui;

import android.view.View;

final class MicClickListener implements View.OnClickListener {

    private final AudioControlsView view;

    private MicClickListener(AudioControlsView view) {
        this.view = view;
    }

    public static View.OnClickListener create(AudioControlsView view) {
        return new MicClickListener(view);
    }

    @Override
    public void onClick(View v) {
        view.onMicClick(v);
    }
}
