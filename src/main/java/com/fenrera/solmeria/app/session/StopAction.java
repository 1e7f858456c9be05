package com.fenrera.solmeria.app.session;

import d.d.c_2;

/**
 * Passes each stop event to dispatchStop.
 */
final class StopAction implements c_2 {

    private final ContentPresenter presenter;

    private StopAction(ContentPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2 create(ContentPresenter presenter) {
        return new StopAction(presenter);
    }

    @Override
    public void a(Object state) {
        presenter.dispatchStop((Boolean) state);
    }
}
