package com.fenrera.solmeria.service.room.stream;

import d.d.o;

/**
 * Maps each timer tick to a fresh snapshot of the open rooms' frames.
 */
final class RoomsMapFunc implements o {
    private final RoomManager manager;

    private RoomsMapFunc(RoomManager manager) {
        this.manager = manager;
    }

    public static o create(RoomManager manager) {
        return new RoomsMapFunc(manager);
    }

    @Override
    public Object a(Object tick) {
        return this.manager.mapRooms((d.i.e) tick);
    }
}
