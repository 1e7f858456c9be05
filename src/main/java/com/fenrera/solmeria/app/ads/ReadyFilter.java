package com.fenrera.solmeria.app.ads;

import com.fenrera.solmeria.service.profile.MembershipLevel;

import d.d.o;

/**
 * Stream predicate that passes only membership levels other than UNKNOWN.
 */
final class ReadyFilter implements o {
    private static final ReadyFilter INSTANCE = new ReadyFilter();

    private ReadyFilter() {

    }

    public static o getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object membershipLevel) {
        return AdController.isKnownState((MembershipLevel) membershipLevel);
    }
}
