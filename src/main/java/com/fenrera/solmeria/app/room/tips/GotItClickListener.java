/*
 * Forwards clicks on the tips screen's got-it button to TipsActivity.onGotItClicked. Instances are
 * built only through create, since the constructor is private.
 */
package com.fenrera.solmeria.app.room.tips;

import android.view.View;

final class GotItClickListener implements View.OnClickListener {
    private final TipsActivity owner;

    private GotItClickListener(TipsActivity owner) {
        this.owner = owner;
    }

    @Override public void onClick(android.view.View view) {
        owner.onGotItClicked(view);
    }

    public static View.OnClickListener create(TipsActivity owner) {
        return new GotItClickListener(owner);
    }
}
