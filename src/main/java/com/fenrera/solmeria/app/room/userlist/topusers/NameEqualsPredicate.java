/*
 * Tests whether one name from the names list equals a given TopUser's login, ignoring case;
 * withWatched uses it with findAny to set the watched flag.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import java8.util.function.Predicate;

final class NameEqualsPredicate implements Predicate {
    private final TopUser user;

    private NameEqualsPredicate(final TopUser user) {
        this.user = user;
    }

    static Predicate of(final TopUser user) {
        return new NameEqualsPredicate(user);
    }

    @Override
    public boolean test(final Object item) {
        return UserListPresenter.matchesName(user, (String) item);
    }
}
