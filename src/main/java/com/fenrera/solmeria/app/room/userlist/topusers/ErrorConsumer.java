/*
 * Stateless Rx error callback: each throwable it receives is passed to
 * TopUsersPresenter.handleError, which only logs it. One instance is created at class load and
 * returned by getInstance.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import rx.functions.Action1;

final class ErrorConsumer implements Action1 {
    private static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
        // Singleton
    }

    static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(final Object throwable) {
        TopUsersPresenter.handleError((Throwable) throwable);
    }
}
