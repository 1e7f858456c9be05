package com.fenrera.solmeria.app.session;

import d.d.c_2;

/**
 * Passes each start event to dispatchStart.
 */
final class StartAction implements c_2 {

    private final ContentPresenter presenter;

    private StartAction(ContentPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2 create(ContentPresenter presenter) {
        return new StartAction(presenter);
    }

    @Override
    public void a(Object state) {
        presenter.dispatchStart((Boolean) state);
    }
}
