/*
 * Singleton error callback that casts its argument to Throwable and logs it through
 * RoomManager.logError.
 */
package com.fenrera.solmeria.service.room.stream;

final class ErrorAction implements rx.functions.Action1 {
    private static final ErrorAction INSTANCE = new ErrorAction();

    private ErrorAction() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object e) {
        RoomManager.logError((Throwable) e);
    }
}
