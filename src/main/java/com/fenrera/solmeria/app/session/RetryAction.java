/*
 * Action1 for the room ready-state stream: each Boolean goes to ContentPresenter.dispatchRetry,
 * which calls the listener's onRetry only when the value is true.
 */
package com.fenrera.solmeria.app.session;

import rx.functions.Action1;

final class RetryAction implements Action1 {

    private final ContentPresenter presenter;

    private RetryAction(ContentPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(ContentPresenter presenter) {
        return new RetryAction(presenter);
    }

    @Override
    public void call(Object state) {
        presenter.dispatchRetry((Boolean) state);
    }
}
