package com.fenrera.solmeria.connect;

import com.fenrera.solmeria.connect.hosts.HostAddress;

/**
 * Maps each host address to a new login attempt from the manager.
 */
final class GatewayMapper implements d.d.o {

    private final ConnectionManager owner;

    private GatewayMapper(final ConnectionManager owner) {
        this.owner = owner;
    }

    public static d.d.o forOwner(final ConnectionManager connectionManager) {
        return new GatewayMapper(connectionManager);
    }

    @Override
    public Object a(final Object address) {
        return owner.createLoginAttempt((HostAddress) address);
    }
}
