package com.fenrera.solmeria.connect;

import com.fenrera.solmeria.net.hosts.ServerAddress;

/**
 * Function that forwards a {@link ServerAddress} to the connection manager's close handler.
 */
final class CloseFunction implements rx.functions.Func1 {

    private final ConnectionManager owner;

    private CloseFunction(ConnectionManager owner) {
        this.owner = owner;
    }

    public static rx.functions.Func1 create(ConnectionManager owner) {
        return new CloseFunction(owner);
    }

    private static rx.functions.Func1 newInstance(ConnectionManager owner) {
        return new CloseFunction(owner);
    }

    @Override
    public Object call(Object o) {
        return ConnectionManager.close(owner, (ServerAddress) o);
    }

}
