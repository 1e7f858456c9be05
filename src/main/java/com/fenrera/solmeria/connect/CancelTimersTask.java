/*
 * Adapts a SocketConnection to Runnable so a timer can cancel that connection's keep-alive timers;
 * setState passes it as the handshake-wait action.
 */
package com.fenrera.solmeria.connect;

final class CancelTimersTask implements Runnable {

    private final SocketConnection connection;

    private CancelTimersTask(final SocketConnection connection) {
        this.connection = connection;
    }

    public static Runnable forConnection(final SocketConnection connection) {
        return new CancelTimersTask(connection);
    }

    @Override
    public void run() {
        connection.cancelTimers();
    }
}
