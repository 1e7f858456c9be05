/*
 * Shared, stateless error callback that casts each emitted error to Throwable and logs it through
 * RoomManager.logStateError.
 */
package com.fenrera.solmeria.service.room;

import rx.functions.Action1;

final class ConnectErrorConsumer implements Action1 {
    private static final ConnectErrorConsumer INSTANCE = new ConnectErrorConsumer();

    private ConnectErrorConsumer() {
    }

    public static Action1 create() {
        return INSTANCE;
    }

    @Override
    public void call(Object value) {
        RoomManager.logStateError((Throwable) value);
    }
}
