package com.fenrera.solmeria.net.hosts;

import d.d.o;

final class HostToServerFunction implements o {
    private final ServerAddress server;

    private HostToServerFunction(ServerAddress server) {
        this.server = server;
    }

    public static o forServer(ServerAddress server) {
        return new HostToServerFunction(server);
    }

    private static o newForServer(ServerAddress server) {
        return new HostToServerFunction(server);
    }

    @Override
    public Object a(Object o) {
        return server.withHost((String) o);
    }
}
