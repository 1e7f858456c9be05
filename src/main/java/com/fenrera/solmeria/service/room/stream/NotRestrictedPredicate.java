/*
 * Singleton filter used by autoOpenRooms that drops staff users by delegating to
 * RoomManager.isNotRestricted.
 */
package com.fenrera.solmeria.service.room.stream;

import com.fenrera.solmeria.common.struct.Buddy;

import java8.util.function.Predicate;

final class NotRestrictedPredicate implements Predicate {
    private static final NotRestrictedPredicate INSTANCE = new NotRestrictedPredicate();

    private NotRestrictedPredicate() {
    }

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object user) {
        return RoomManager.isNotRestricted((Buddy) user);
    }
}
