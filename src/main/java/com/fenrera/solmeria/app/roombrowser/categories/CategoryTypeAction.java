package com.fenrera.solmeria.app.roombrowser.categories;

import d.d.c_2;

/**
 * Passes the stored category type on to CategoryPresenter.onTypeLoaded; a non-Integer result
 * throws.
 */
final class CategoryTypeAction implements c_2 {
    private final CategoryPresenter presenter;

    private CategoryTypeAction(final CategoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2 create(final CategoryPresenter presenter) {
        return new CategoryTypeAction(presenter);
    }

    @Override
    public void a(final Object result) {
        presenter.onTypeLoaded((Integer) result);
    }
}
