/*
 * Action1 for the listener ready-state stream: each Boolean goes to ContentPresenter.dispatchStop,
 * which calls the listener's onStop only when the value is true.
 */
package com.fenrera.solmeria.app.session;

import rx.functions.Action1;

final class StopAction implements Action1 {

    private final ContentPresenter presenter;

    private StopAction(ContentPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(ContentPresenter presenter) {
        return new StopAction(presenter);
    }

    @Override
    public void call(Object state) {
        presenter.dispatchStop((Boolean) state);
    }
}
