/*
 * Action1 for the Solmeria ready-state stream: each Boolean goes to
 * ContentPresenter.dispatchStart, which calls the listener's onStart only when the value is true.
 */
package com.fenrera.solmeria.app.session;

import rx.functions.Action1;

final class StartAction implements Action1 {

    private final ContentPresenter presenter;

    private StartAction(ContentPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(ContentPresenter presenter) {
        return new StartAction(presenter);
    }

    @Override
    public void call(Object state) {
        presenter.dispatchStart((Boolean) state);
    }
}
