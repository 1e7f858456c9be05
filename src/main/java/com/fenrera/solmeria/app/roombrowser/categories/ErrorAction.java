package com.fenrera.solmeria.app.roombrowser.categories;

import d.d.c_2;

/**
 * Passes subscription failures on to logError, which shows the error view.
 */
final class ErrorAction implements c_2 {
    private final CategoryPresenter presenter;

    private ErrorAction(final CategoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2 create(final CategoryPresenter presenter) {
        return new ErrorAction(presenter);
    }

    @Override
    public void a(final Object result) {
        presenter.logError((Throwable) result);
    }
}
