/*
 * Forwards taps on a tip page's root view to TipFragment.onNextClicked, which asks the host
 * activity to advance the pager. Instances are built only through create.
 */
package com.fenrera.solmeria.app.room.tips.fragments;

import android.view.View;

final class TipNextClickListener implements View.OnClickListener {
    private final TipFragment owner;

    private TipNextClickListener(TipFragment owner) {
        this.owner = owner;
    }

    @Override public void onClick(android.view.View view) {
        owner.onNextClicked(view);
    }

    public static View.OnClickListener create(TipFragment owner) {
        return new TipNextClickListener(owner);
    }
}
