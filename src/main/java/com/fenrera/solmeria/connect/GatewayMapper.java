/*
 * rx Func1 bound to one ConnectionManager that maps each HostAddress to the manager's
 * createLoginAttempt result, turning a stream of addresses into login attempts; other types fail
 * the cast.
 */
package com.fenrera.solmeria.connect;

import com.fenrera.solmeria.connect.hosts.HostAddress;

final class GatewayMapper implements rx.functions.Func1 {

    private final ConnectionManager owner;

    private GatewayMapper(final ConnectionManager owner) {
        this.owner = owner;
    }

    public static rx.functions.Func1 forOwner(final ConnectionManager connectionManager) {
        return new GatewayMapper(connectionManager);
    }

    @Override
    public Object call(final Object address) {
        return owner.createLoginAttempt((HostAddress) address);
    }
}
