/*
 * Shared, stateless error callback that casts each error to Throwable and logs it via
 * RoomManager.logConnectError; RoomManager pairs it with the audio-enabled stream.
 */
package com.fenrera.solmeria.service.room;

import rx.functions.Action1;

final class DisconnectErrorConsumer implements Action1 {
    private static final DisconnectErrorConsumer INSTANCE = new DisconnectErrorConsumer();

    private DisconnectErrorConsumer() {
    }

    public static Action1 create() {
        return INSTANCE;
    }

    @Override
    public void call(Object value) {
        RoomManager.logConnectError((Throwable) value);
    }
}
