package com.fenrera.solmeria.service.room;

import com.fenrera.solmeria.common.struct.Options;

import d.d.c_2;

/**
 * Forwards room options from the redirect stream to the manager, which hands them to the
 * connection.
 */
final class RoomStructConsumer implements c_2 {
    private final RoomManager roomManager;

    private RoomStructConsumer(RoomManager roomManager) {
        this.roomManager = roomManager;
    }

    public static c_2 create(RoomManager roomManager) {
        return new RoomStructConsumer(roomManager);
    }

    private static c_2 wrap(RoomManager roomManager) {
        return new RoomStructConsumer(roomManager);
    }

    @Override
    public void a(Object value) {
        // The cast throws ClassCastException if the stream emits anything but Options.
        roomManager.applyRoomSettings((Options) value);
    }
}
