package com.fenrera.solmeria.connect;

import com.fenrera.solmeria.net.hosts.ServerAddress;

/**
 * Function that forwards a {@link ServerAddress} to the connection manager's connect handler.
 */
final class ConnectFunction implements rx.functions.Func1 {

    private final ConnectionManager owner;

    private ConnectFunction(ConnectionManager owner) {
        this.owner = owner;
    }

    public static rx.functions.Func1 create(ConnectionManager owner) {
        return new ConnectFunction(owner);
    }

    private static rx.functions.Func1 newInstance(ConnectionManager owner) {
        return new ConnectFunction(owner);
    }

    @Override
    public Object call(Object o) {
        return ConnectionManager.connect(owner, (ServerAddress) o);
    }

}
