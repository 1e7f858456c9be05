package com.fenrera.solmeria.service.room;

import d.d.c_2;

/**
 * Stateless shared error consumer that logs failures from the room config stream.
 */
final class ReconnectErrorConsumer implements c_2 {
    private static final ReconnectErrorConsumer INSTANCE = new ReconnectErrorConsumer();

    private ReconnectErrorConsumer() {
    }

    public static c_2 create() {
        return INSTANCE;
    }

    @Override
    public void a(Object value) {
        RoomManager.logRoomError((Throwable) value);
    }
}
