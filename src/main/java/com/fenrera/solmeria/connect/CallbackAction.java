package com.fenrera.solmeria.connect;

/**
 * Passes each SocketConnection it receives to RoomClient.access$9500 for the owning client.
 */
final class CallbackAction implements rx.functions.Action1 {
    private final RoomClient owner;

    private CallbackAction(RoomClient owner) {
        this.owner = owner;
    }

    public static rx.functions.Action1 forOwner(RoomClient owner) {
        return new CallbackAction(owner);
    }

    private static rx.functions.Action1 create(RoomClient owner) {
        return new CallbackAction(owner);
    }

    @Override
    public void call(Object obj) {
        RoomClient.access$9500(this.owner, (SocketConnection) obj);
    }
}
