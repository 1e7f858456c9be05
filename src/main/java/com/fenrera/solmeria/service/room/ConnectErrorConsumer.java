package com.fenrera.solmeria.service.room;

import d.d.c_2;

/**
 * Stateless shared error consumer that logs failures from the redirect stream.
 */
final class ConnectErrorConsumer implements c_2 {
    private static final ConnectErrorConsumer INSTANCE = new ConnectErrorConsumer();

    private ConnectErrorConsumer() {
    }

    public static c_2 create() {
        return INSTANCE;
    }

    @Override
    public void a(Object value) {
        RoomManager.logStateError((Throwable) value);
    }
}
