/*
 * Stateless singleton predicate for Observable.filter that passes only membership levels other
 * than UNKNOWN, delegating the test to AdController.isKnownState.
 */
package com.fenrera.solmeria.app.ads;

import com.fenrera.solmeria.service.profile.MembershipLevel;

import rx.functions.Func1;

final class ReadyFilter implements Func1 {
    private static final ReadyFilter INSTANCE = new ReadyFilter();

    private ReadyFilter() {

    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object membershipLevel) {
        return AdController.isKnownState((MembershipLevel) membershipLevel);
    }
}
