package com.fenrera.solmeria.service.room.stream;

/**
 * Shared handler that logs stream errors through RoomManager.
 */
final class ErrorAction implements d.d.c_2 {
    private static final ErrorAction INSTANCE = new ErrorAction();

    private ErrorAction() {
    }

    public static d.d.c_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object e) {
        RoomManager.logError((Throwable) e);
    }
}
