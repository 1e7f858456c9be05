package com.fenrera.solmeria.connect;

/**
 * Unboxes the emitted value as a Long and passes it to the manager's delay handler.
 */
final class TicketCallback implements d.d.c_2 {

    private final ConnectionManager owner;

    private TicketCallback(final ConnectionManager owner) {
        this.owner = owner;
    }

    public static d.d.c_2 forOwner(final ConnectionManager connectionManager) {
        return new TicketCallback(connectionManager);
    }

    @Override
    public void a(final Object ticket) {
        owner.onDelayElapsed((Long) ticket);
    }
}
