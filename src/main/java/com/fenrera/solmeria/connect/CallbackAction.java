package com.fenrera.solmeria.connect;

/**
 * Passes each SocketConnection it receives to RoomClient.access$9500 for the owning client.
 */
final class CallbackAction implements d.d.c_2 {
    private final RoomClient owner;

    private CallbackAction(RoomClient owner) {
        this.owner = owner;
    }

    public static d.d.c_2 forOwner(RoomClient owner) {
        return new CallbackAction(owner);
    }

    private static d.d.c_2 create(RoomClient owner) {
        return new CallbackAction(owner);
    }

    @Override
    public void a(Object obj) {
        RoomClient.access$9500(this.owner, (SocketConnection) obj);
    }
}
