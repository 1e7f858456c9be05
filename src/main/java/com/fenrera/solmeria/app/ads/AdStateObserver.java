package com.fenrera.solmeria.app.ads;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.service.profile.MembershipLevel;

import d.d.c_2;

/**
 * Passes each known membership level to the controller, which switches ads on or off.
 */
final class AdStateObserver implements c_2 {
    private final AdController owner;

    private AdStateObserver(@NonNull final AdController owner) {
        this.owner = owner;
    }

    public static c_2 create(@NonNull final AdController owner) {
        return new AdStateObserver(owner);
    }

    @Override
    public void a(Object status) {
        owner.applyUserState((MembershipLevel) status);
    }
}
