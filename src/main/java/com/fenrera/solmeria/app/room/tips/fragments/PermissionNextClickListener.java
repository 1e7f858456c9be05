/*
 * Forwards taps anywhere on the permission tip's root view to PermissionTipFragment.onNextClicked,
 * which asks the host activity for the next page. Instances are built only through create.
 */
package com.fenrera.solmeria.app.room.tips.fragments;

import android.view.View;

final class PermissionNextClickListener implements View.OnClickListener {
    private final PermissionTipFragment owner;

    private PermissionNextClickListener(PermissionTipFragment owner) {
        this.owner = owner;
    }

    @Override public void onClick(android.view.View view) {
        owner.onNextClicked(view);
    }

    public static View.OnClickListener create(PermissionTipFragment owner) {
        return new PermissionNextClickListener(owner);
    }
}
