package com.fenrera.solmeria.connect;

import com.fenrera.solmeria.net.hosts.ServerAddress;

import rx.functions.Action1;

/**
 * Starts a bootstrap client of the pool for each server it is given.
 */
final class ForwardingConsumer implements Action1<ServerAddress> {

    private final ConnectionPool pool;

    private ForwardingConsumer(ConnectionPool pool) {
        this.pool = pool;
    }

    public static ForwardingConsumer create(ConnectionPool pool) {
        return new ForwardingConsumer(pool);
    }

    @Override
    public void call(ServerAddress server) {
        ConnectionPool.access$3000(pool, server);
    }
}
