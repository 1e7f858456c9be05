/*
 * Adapts an untyped RxJava Action1 callback to RoomManager. Each emitted value is cast to
 * ConnectionState and handed to handleConnectionState, which clears messages on a disconnected
 * response before updating the connection.
 */
package com.fenrera.solmeria.service.room;

import com.fenrera.solmeria.common.struct.ConnectionState;

import rx.functions.Action1;

final class ClientStateConsumer implements Action1 {
    private final RoomManager roomManager;

    private ClientStateConsumer(RoomManager roomManager) {
        this.roomManager = roomManager;
    }

    public static Action1 create(RoomManager roomManager) {
        return new ClientStateConsumer(roomManager);
    }

    private static Action1 wrap(RoomManager roomManager) {
        return new ClientStateConsumer(roomManager);
    }

    @Override
    public void call(Object value) {
        // A value of any other type makes this cast throw ClassCastException.
        roomManager.handleConnectionState((ConnectionState) value);
    }
}
