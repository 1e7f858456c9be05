/*
 * Predicate bound to one ConnectionManager that answers each test by asking the manager whether
 * the given RoomSession is a stale attempt; non-RoomSession arguments fail the cast.
 */
package com.fenrera.solmeria.connect;

import java8.util.function.Predicate;

final class ConnectedPredicate implements Predicate {

    private final ConnectionManager owner;

    private ConnectedPredicate(final ConnectionManager owner) {
        this.owner = owner;
    }

    public static Predicate forOwner(final ConnectionManager connectionManager) {
        return new ConnectedPredicate(connectionManager);
    }

    @Override
    public boolean test(final Object connection) {
        return owner.isStaleAttempt((RoomSession) connection);
    }
}
