/*
 * Shared, stateless error callback that casts each error to Throwable and logs it via
 * RoomManager.logRoomError; RoomManager pairs it with the room-config stream.
 */
package com.fenrera.solmeria.service.room;

import rx.functions.Action1;

final class ReconnectErrorConsumer implements Action1 {
    private static final ReconnectErrorConsumer INSTANCE = new ReconnectErrorConsumer();

    private ReconnectErrorConsumer() {
    }

    public static Action1 create() {
        return INSTANCE;
    }

    @Override
    public void call(Object value) {
        RoomManager.logRoomError((Throwable) value);
    }
}
