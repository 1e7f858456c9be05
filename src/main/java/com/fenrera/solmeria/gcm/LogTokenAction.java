package com.fenrera.solmeria.gcm;

import d.d.c_2;

import java8.util.Optional;

/**
 * Stateless and shared; forwards each item to TokenFetcher.logToken.
 */
final class LogTokenAction implements c_2 {
    private static final LogTokenAction INSTANCE;

    static {
        INSTANCE = new LogTokenAction();
    }

    private LogTokenAction() {
    }

    public static c_2 instance() {
        return LogTokenAction.INSTANCE;
    }

    /**
     * The item must be an Optional, or the cast throws.
     */
    @Override
    public void a(Object token) {
        TokenFetcher.logToken(Optional.class.cast(token));
    }
}
