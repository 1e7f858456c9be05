/*
 * Forwards clicks on the tips screen's close view to TipsActivity.onCloseClicked. Instances are
 * built only through create, since the constructor is private.
 */
package com.fenrera.solmeria.app.room.tips;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private final TipsActivity owner;

    private CloseClickListener(TipsActivity owner) {
        this.owner = owner;
    }

    @Override public void onClick(android.view.View view) {
        owner.onCloseClicked(view);
    }

    public static View.OnClickListener create(TipsActivity owner) {
        return new CloseClickListener(owner);
    }
}
