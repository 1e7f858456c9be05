package com.fenrera.solmeria.service.room;

import d.d.c_2;

/**
 * Stateless shared error consumer that logs failures from the response stream.
 */
final class RoomErrorConsumer implements c_2 {
    private static final RoomErrorConsumer INSTANCE = new RoomErrorConsumer();

    private RoomErrorConsumer() {
    }

    public static c_2 create() {
        return INSTANCE;
    }

    @Override
    public void a(Object value) {
        RoomManager.logSessionError((Throwable) value);
    }
}
