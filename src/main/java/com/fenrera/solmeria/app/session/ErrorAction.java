/*
 * Sends data-stream errors from ContentPresenter.subscribeTo back to the presenter's reportError;
 * an argument that is not a Throwable fails the cast with ClassCastException.
 */
package com.fenrera.solmeria.app.session;

import rx.functions.Action1;

final class ErrorAction implements Action1 {

    private final ContentPresenter presenter;

    private ErrorAction(ContentPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(ContentPresenter presenter) {
        return new ErrorAction(presenter);
    }

    @Override
    public void call(Object error) {
        presenter.reportError((Throwable) error);
    }
}
