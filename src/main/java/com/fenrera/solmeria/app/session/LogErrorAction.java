/*
 * A single shared, stateless error handler that logs any Throwable through
 * ContentPresenter.logError; the presenter's view streams and data streams both end here.
 */
package com.fenrera.solmeria.app.session;

import rx.functions.Action1;

final class LogErrorAction implements Action1 {

    private static final Action1 INSTANCE = new LogErrorAction();

    private LogErrorAction() {
    }

    public static Action1 instance() {
        return INSTANCE;
    }

    @Override
    public void call(Object error) {
        ContentPresenter.logError((Throwable) error);
    }
}
