package com.fenrera.solmeria.service.room;

import d.d.c_2;

/**
 * Stateless shared error consumer that logs failures from the audio-enabled stream.
 */
final class DisconnectErrorConsumer implements c_2 {
    private static final DisconnectErrorConsumer INSTANCE = new DisconnectErrorConsumer();

    private DisconnectErrorConsumer() {
    }

    public static c_2 create() {
        return INSTANCE;
    }

    @Override
    public void a(Object value) {
        RoomManager.logConnectError((Throwable) value);
    }
}
