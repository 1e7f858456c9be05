/*
 * Forwards each Boolean from the service connection's audio-enabled stream to
 * RoomManager.setReconnectEnabled, which notifies the room listener only when the flag actually
 * changes.
 */
package com.fenrera.solmeria.service.room;

import rx.functions.Action1;

final class ReconnectFlagConsumer implements Action1 {
    private final RoomManager roomManager;

    private ReconnectFlagConsumer(RoomManager roomManager) {
        this.roomManager = roomManager;
    }

    public static Action1 create(RoomManager roomManager) {
        return new ReconnectFlagConsumer(roomManager);
    }

    private static Action1 wrap(RoomManager roomManager) {
        return new ReconnectFlagConsumer(roomManager);
    }

    @Override
    public void call(Object value) {
        // The Boolean is unboxed for this call, so a null emission throws NullPointerException.
        roomManager.setReconnectEnabled((Boolean) value);
    }
}
