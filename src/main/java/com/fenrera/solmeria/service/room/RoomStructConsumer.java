/*
 * Routes each Options value from the service connection's redirect stream into
 * RoomManager.applyRoomSettings, which passes it on to RoomConnection.handleRedirect.
 */
package com.fenrera.solmeria.service.room;

import com.fenrera.solmeria.common.struct.Options;

import rx.functions.Action1;

final class RoomStructConsumer implements Action1 {
    private final RoomManager roomManager;

    private RoomStructConsumer(RoomManager roomManager) {
        this.roomManager = roomManager;
    }

    public static Action1 create(RoomManager roomManager) {
        return new RoomStructConsumer(roomManager);
    }

    private static Action1 wrap(RoomManager roomManager) {
        return new RoomStructConsumer(roomManager);
    }

    @Override
    public void call(Object value) {
        // The cast throws ClassCastException if the stream emits anything other than Options.
        roomManager.applyRoomSettings((Options) value);
    }
}
