package com.fenrera.solmeria.service.room;

import com.fenrera.solmeria.common.struct.ConnectionState;

import d.d.c_2;

/**
 * Forwards each connection state emitted by the response stream to the manager.
 */
final class ClientStateConsumer implements c_2 {
    private final RoomManager roomManager;

    private ClientStateConsumer(RoomManager roomManager) {
        this.roomManager = roomManager;
    }

    public static c_2 create(RoomManager roomManager) {
        return new ClientStateConsumer(roomManager);
    }

    private static c_2 wrap(RoomManager roomManager) {
        return new ClientStateConsumer(roomManager);
    }

    @Override
    public void a(Object value) {
        // The cast throws ClassCastException if the stream emits anything but ConnectionState.
        roomManager.handleConnectionState((ConnectionState) value);
    }
}
