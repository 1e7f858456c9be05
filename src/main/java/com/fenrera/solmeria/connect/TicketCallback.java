/*
 * rx Action1 that unboxes each emitted Long and passes it to its ConnectionManager's
 * onDelayElapsed; a null or non-Long value fails before the call is made.
 */
package com.fenrera.solmeria.connect;

final class TicketCallback implements rx.functions.Action1 {

    private final ConnectionManager owner;

    private TicketCallback(final ConnectionManager owner) {
        this.owner = owner;
    }

    public static rx.functions.Action1 forOwner(final ConnectionManager connectionManager) {
        return new TicketCallback(connectionManager);
    }

    @Override
    public void call(final Object ticket) {
        owner.onDelayElapsed((Long) ticket);
    }
}
