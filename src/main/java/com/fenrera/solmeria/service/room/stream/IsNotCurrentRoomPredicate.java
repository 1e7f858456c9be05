/*
 * Filter used by autoOpenRooms that keeps users whose name differs, ignoring case, from the Host's
 * current user name.
 */
package com.fenrera.solmeria.service.room.stream;

import com.fenrera.solmeria.common.struct.Buddy;

import java8.util.function.Predicate;

final class IsNotCurrentRoomPredicate implements Predicate {
    private final RoomManager manager;

    private IsNotCurrentRoomPredicate(RoomManager manager) {
        this.manager = manager;
    }

    public static Predicate create(RoomManager manager) {
        return new IsNotCurrentRoomPredicate(manager);
    }

    @Override
    public boolean test(Object user) {
        return this.manager.isNotCurrentRoom((Buddy) user);
    }
}
