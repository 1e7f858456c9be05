/*
 * Singleton Consumer that calls release() on the RoomSession it is given; an argument of any other
 * type fails the cast with ClassCastException.
 */
package com.fenrera.solmeria.connect;

import java8.util.function.Consumer;

final class CloseConsumer2 implements Consumer {

    private static final CloseConsumer2 INSTANCE = new CloseConsumer2();

    private CloseConsumer2() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object connection) {
        ((RoomSession) connection).release();
    }
}
