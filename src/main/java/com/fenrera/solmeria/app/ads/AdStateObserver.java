/*
 * Rx action that feeds each membership status from the profile stream into
 * AdController.applyUserState.
 */
package com.fenrera.solmeria.app.ads;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.service.profile.MembershipLevel;

import rx.functions.Action1;

final class AdStateObserver implements Action1 {
    private final AdController owner;

    private AdStateObserver(@NonNull final AdController owner) {
        this.owner = owner;
    }

    public static Action1 create(@NonNull final AdController owner) {
        return new AdStateObserver(owner);
    }

    @Override
    public void call(Object status) {
        // The raw Action1 receives Object, so any value other than a MembershipLevel fails here
        // with ClassCastException.
        owner.applyUserState((MembershipLevel) status);
    }
}
