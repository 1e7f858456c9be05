/*
 * Error handler for the category list subscription: the Throwable is passed to
 * CategoryPresenter.logError, which shows the error view and does not otherwise use it.
 */
package com.fenrera.solmeria.app.roombrowser.categories;

import rx.functions.Action1;

final class ErrorAction implements Action1 {
    private final CategoryPresenter presenter;

    private ErrorAction(final CategoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final CategoryPresenter presenter) {
        return new ErrorAction(presenter);
    }

    @Override
    public void call(final Object result) {
        presenter.logError((Throwable) result);
    }
}
