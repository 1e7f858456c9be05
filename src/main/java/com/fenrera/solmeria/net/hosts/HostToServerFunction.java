/*
 * Func1 bound to one ServerAddress that turns a resolved host string into a new ServerAddress with
 * the same port and a use count of zero. forServer builds a separate instance per server because
 * each instance holds its own server.
 */
package com.fenrera.solmeria.net.hosts;

import rx.functions.Func1;

final class HostToServerFunction implements Func1 {
    private final ServerAddress server;

    private HostToServerFunction(ServerAddress server) {
        this.server = server;
    }

    public static Func1 forServer(ServerAddress server) {
        return new HostToServerFunction(server);
    }

    private static Func1 newForServer(ServerAddress server) {
        return new HostToServerFunction(server);
    }

    @Override
    public Object call(Object o) {
        return server.withHost((String) o);
    }
}
