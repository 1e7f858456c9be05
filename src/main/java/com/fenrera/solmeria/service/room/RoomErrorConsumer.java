/*
 * Shared, stateless error callback that casts each error to Throwable and logs it via
 * RoomManager.logSessionError; RoomManager pairs it with the response stream.
 */
package com.fenrera.solmeria.service.room;

import rx.functions.Action1;

final class RoomErrorConsumer implements Action1 {
    private static final RoomErrorConsumer INSTANCE = new RoomErrorConsumer();

    private RoomErrorConsumer() {
    }

    public static Action1 create() {
        return INSTANCE;
    }

    @Override
    public void call(Object value) {
        RoomManager.logSessionError((Throwable) value);
    }
}
