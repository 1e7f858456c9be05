package com.fenrera.solmeria.app.session;

import d.d.c_2;

/**
 * Passes each retry event to dispatchRetry.
 */
final class RetryAction implements c_2 {

    private final ContentPresenter presenter;

    private RetryAction(ContentPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2 create(ContentPresenter presenter) {
        return new RetryAction(presenter);
    }

    @Override
    public void a(Object state) {
        presenter.dispatchRetry((Boolean) state);
    }
}
