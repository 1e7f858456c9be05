package com.fenrera.solmeria.connect;

import java8.util.function.Consumer;

/**
 * Closes each client it is given.
 */
final class CloseConsumer implements Consumer<SocketClient> {

    private static final CloseConsumer INSTANCE = new CloseConsumer();

    private CloseConsumer() {
    }

    public static CloseConsumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(SocketClient client) {
        client.close();
    }
}
