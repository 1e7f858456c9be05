/*
 * Routes clicks on the title text to AudioControlsView.onTitleClick, which calls onVolumeToggled
 * on the controls rather than onTitleClicked.
 */
package com.fenrera.solmeria.app.room.ui;

import android.view.View;

final class TitleClickListener implements View.OnClickListener {

    private final AudioControlsView view;

    private TitleClickListener(AudioControlsView view) {
        this.view = view;
    }

    public static View.OnClickListener create(AudioControlsView view) {
        return new TitleClickListener(view);
    }

    @Override
    public void onClick(View v) {
        view.onTitleClick(v);
    }
}
