package com.fenrera.solmeria.connect;

import java8.util.function.Predicate;

/**
 * Passes clients that are not null.
 */
final class ValidPredicate implements Predicate<SocketClient> {

    private static final ValidPredicate INSTANCE = new ValidPredicate();

    private ValidPredicate() {
    }

    public static ValidPredicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(SocketClient client) {
        return ConnectionPool.isNotNull(client);
    }
}
