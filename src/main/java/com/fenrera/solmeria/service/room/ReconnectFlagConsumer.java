package com.fenrera.solmeria.service.room;

import d.d.c_2;

/**
 * Forwards the audio-enabled flag to the manager as its reconnect setting.
 */
final class ReconnectFlagConsumer implements c_2 {
    private final RoomManager roomManager;

    private ReconnectFlagConsumer(RoomManager roomManager) {
        this.roomManager = roomManager;
    }

    public static c_2 create(RoomManager roomManager) {
        return new ReconnectFlagConsumer(roomManager);
    }

    private static c_2 wrap(RoomManager roomManager) {
        return new ReconnectFlagConsumer(roomManager);
    }

    @Override
    public void a(Object value) {
        // A null Boolean fails when unboxed for the primitive parameter.
        roomManager.setReconnectEnabled((Boolean) value);
    }
}
