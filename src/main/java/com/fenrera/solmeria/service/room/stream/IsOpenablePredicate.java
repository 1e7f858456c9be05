/*
 * Singleton filter that keeps users whose hasText is true, the same check openRoom applies before
 * opening.
 */
package com.fenrera.solmeria.service.room.stream;

import com.fenrera.solmeria.common.struct.Buddy;

import java8.util.function.Predicate;

final class IsOpenablePredicate implements Predicate {
    private static final IsOpenablePredicate INSTANCE = new IsOpenablePredicate();

    private IsOpenablePredicate() {
    }

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object user) {
        return ((Buddy) user).hasText();
    }
}
