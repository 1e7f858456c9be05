package com.fenrera.solmeria.connect;

import com.fenrera.solmeria.net.hosts.ServerAddress;

/**
 * Function that forwards a {@link ServerAddress} to the connection manager's connect handler.
 */
final class ConnectFunction implements d.d.o {

    private final ConnectionManager owner;

    private ConnectFunction(ConnectionManager owner) {
        this.owner = owner;
    }

    public static d.d.o create(ConnectionManager owner) {
        return new ConnectFunction(owner);
    }

    private static d.d.o newInstance(ConnectionManager owner) {
        return new ConnectFunction(owner);
    }

    @Override
    public Object a(Object o) {
        return ConnectionManager.connect(owner, (ServerAddress) o);
    }

}
