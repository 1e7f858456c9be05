/*
 * Shared, stateless Action1 that TokenFetcher.fetchToken uses in doOnNext; it casts each emitted
 * item to Optional and hands it to TokenFetcher.logToken, so any other type throws
 * ClassCastException.
 */
package com.fenrera.solmeria.gcm;

import rx.functions.Action1;

import java8.util.Optional;

final class LogTokenAction implements Action1 {
    private static final LogTokenAction INSTANCE;

    static {
        INSTANCE = new LogTokenAction();
    }

    private LogTokenAction() {
    }

    public static Action1 instance() {
        return LogTokenAction.INSTANCE;
    }

    @Override
    public void call(Object token) {
        TokenFetcher.logToken(Optional.class.cast(token));
    }
}
