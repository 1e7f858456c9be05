/*
 * Forwards taps on the permission tip's request button to
 * PermissionTipFragment.onNextClickedPermission, which makes the host activity start its
 * permission request chain. Instances are built only through create.
 */
package com.fenrera.solmeria.app.room.tips.fragments;

import android.view.View;

final class PermissionRequestClickListener implements View.OnClickListener {
    private final PermissionTipFragment owner;

    private PermissionRequestClickListener(PermissionTipFragment owner) {
        this.owner = owner;
    }

    @Override public void onClick(android.view.View view) {
        owner.onNextClickedPermission(view);
    }

    public static View.OnClickListener create(PermissionTipFragment owner) {
        return new PermissionRequestClickListener(owner);
    }
}
