package com.fenrera.solmeria.connect;

import com.fenrera.solmeria.net.hosts.ServerAddress;

/**
 * Function that forwards a {@link ServerAddress} to the connection manager's close handler.
 */
final class CloseFunction implements d.d.o {

    private final ConnectionManager owner;

    private CloseFunction(ConnectionManager owner) {
        this.owner = owner;
    }

    public static d.d.o create(ConnectionManager owner) {
        return new CloseFunction(owner);
    }

    private static d.d.o newInstance(ConnectionManager owner) {
        return new CloseFunction(owner);
    }

    @Override
    public Object a(Object o) {
        return ConnectionManager.close(owner, (ServerAddress) o);
    }

}
