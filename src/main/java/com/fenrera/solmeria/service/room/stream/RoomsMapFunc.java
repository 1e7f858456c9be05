/*
 * Mapping step that turns each polling tick into a rooms map by calling mapRooms on the manager it
 * wraps.
 */
package com.fenrera.solmeria.service.room.stream;

import rx.functions.Func1;

final class RoomsMapFunc implements Func1 {
    private final RoomManager manager;

    private RoomsMapFunc(RoomManager manager) {
        this.manager = manager;
    }

    public static Func1 create(RoomManager manager) {
        return new RoomsMapFunc(manager);
    }

    @Override
    public Object call(Object tick) {
        return this.manager.mapRooms((rx.schedulers.TimeInterval) tick);
    }
}
