package com.fenrera.solmeria.app.session;

import d.d.c_2;

/**
 * Sends a data subscription error to the presenter's error handler.
 */
final class ErrorAction implements c_2 {

    private final ContentPresenter presenter;

    private ErrorAction(ContentPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2 create(ContentPresenter presenter) {
        return new ErrorAction(presenter);
    }

    @Override
    public void a(Object error) {
        presenter.reportError((Throwable) error);
    }
}
