package com.fenrera.solmeria.app.roombrowser.categories;

import d.d.c_2;

import java8.util.Optional;

/**
 * Passes the categories Optional on to onCategoriesLoaded; results of any other type throw.
 */
final class CategoriesAction implements c_2 {

    private final CategoryPresenter presenter;

    private CategoriesAction(final CategoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2 create(final CategoryPresenter presenter) {
        return new CategoriesAction(presenter);
    }

    @Override
    public void a(final Object result) {
        presenter.onCategoriesLoaded((Optional) result);
    }
}
