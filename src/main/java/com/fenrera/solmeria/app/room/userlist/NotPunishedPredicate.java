/*
 * Singleton stream predicate that passes a RoomUser unless it is banned; muted users still pass,
 * because only isBanned is checked.
 */
package com.fenrera.solmeria.app.room.userlist;

import java8.util.function.Predicate;

final class NotPunishedPredicate implements Predicate {

    private static final NotPunishedPredicate INSTANCE = new NotPunishedPredicate();

    private NotPunishedPredicate() {
    }

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object value) {
        return UserListAdapter.isNotPunished((RoomUser) value);
    }
}
