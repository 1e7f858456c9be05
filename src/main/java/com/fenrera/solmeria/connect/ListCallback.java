/*
 * Adapts ConnectionPool.GiftsCallback to a ConnectionManager: when the pool reports a loaded list,
 * the same list is passed unchanged to the manager's onAccountsLoaded.
 */
package com.fenrera.solmeria.connect;

import java.util.List;

final class ListCallback implements ConnectionPool.GiftsCallback {

    private final ConnectionManager owner;

    private ListCallback(final ConnectionManager owner) {
        this.owner = owner;
    }

    public static ConnectionPool.GiftsCallback forOwner(final ConnectionManager connectionManager) {
        return new ListCallback(connectionManager);
    }

    @Override
    public void onGiftsLoaded(final List list) {
        owner.onAccountsLoaded(list);
    }
}
