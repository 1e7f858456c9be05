/*
 * Runnable that resets and disconnects one SocketConnection; scheduleTimer runs it on the timer
 * thread when no data has arrived for too long.
 */
package com.fenrera.solmeria.connect;

final class DisconnectTask implements Runnable {

    private final SocketConnection connection;

    private DisconnectTask(final SocketConnection connection) {
        this.connection = connection;
    }

    public static Runnable forConnection(final SocketConnection connection) {
        return new DisconnectTask(connection);
    }

    @Override
    public void run() {
        connection.resetAndDisconnect();
    }
}
