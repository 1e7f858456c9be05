/*
 * Passes each emission of the categories stream to CategoryPresenter.onCategoriesLoaded; the value
 * must be an Optional, and an empty one is ignored there.
 */
package com.fenrera.solmeria.app.roombrowser.categories;

import rx.functions.Action1;

import java8.util.Optional;

final class CategoriesAction implements Action1 {

    private final CategoryPresenter presenter;

    private CategoriesAction(final CategoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final CategoryPresenter presenter) {
        return new CategoriesAction(presenter);
    }

    @Override
    public void call(final Object result) {
        presenter.onCategoriesLoaded((Optional) result);
    }
}
