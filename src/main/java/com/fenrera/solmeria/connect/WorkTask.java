/*
 * Runnable used as the ping-timer action: each run calls stopWork on its SocketConnection, which
 * passes control to native stopNativeWork.
 */
package com.fenrera.solmeria.connect;

final class WorkTask implements Runnable {

    private final SocketConnection connection;

    private WorkTask(final SocketConnection connection) {
        this.connection = connection;
    }

    public static Runnable forConnection(final SocketConnection connection) {
        return new WorkTask(connection);
    }

    @Override
    public void run() {
        connection.stopWork();
    }
}
