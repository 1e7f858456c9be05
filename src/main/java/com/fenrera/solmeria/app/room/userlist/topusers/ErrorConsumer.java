package com.fenrera.solmeria.app.room.userlist.topusers;

/**
 * One shared instance, since it holds no state and only forwards errors to the log.
 */
final class ErrorConsumer implements d.d.c_2 {
    private static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
        // Singleton
    }

    static d.d.c_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(final Object throwable) {
        TopUsersPresenter.handleError((Throwable) throwable);
    }
}
