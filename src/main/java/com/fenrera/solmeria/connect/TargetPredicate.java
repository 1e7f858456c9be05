package com.fenrera.solmeria.connect;

import java8.util.function.Predicate;

/**
 * Passes every client other than the one that connected.
 */
final class TargetPredicate implements Predicate<SocketClient> {

    private final SocketClient target;

    private TargetPredicate(SocketClient target) {
        this.target = target;
    }

    public static TargetPredicate create(SocketClient target) {
        return new TargetPredicate(target);
    }

    @Override
    public boolean test(SocketClient client) {
        return ConnectionPool.isDifferent(target, client);
    }
}
