/*
 * Singleton stream predicate that keeps RoomUsers that are not hidden, delegating to
 * UserListAdapter.isVisibleUser; the ON_AIR filter uses it.
 */
package com.fenrera.solmeria.app.room.userlist;

import java8.util.function.Predicate;

final class VisibleUserPredicate implements Predicate {

    private static final VisibleUserPredicate INSTANCE = new VisibleUserPredicate();

    private VisibleUserPredicate() {
    }

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object value) {
        return UserListAdapter.isVisibleUser((RoomUser) value);
    }
}
