package com.fenrera.solmeria.app.roombrowser.categories;

import d.d.c_2;

/**
 * Passes update signals on to handleUpdate; the boolean value itself is never read.
 */
final class BooleanAction implements c_2 {
    private final CategoryPresenter presenter;

    private BooleanAction(final CategoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2 create(final CategoryPresenter presenter) {
        return new BooleanAction(presenter);
    }

    @Override
    public void a(final Object result) {
        presenter.handleUpdate((Boolean) result);
    }
}
