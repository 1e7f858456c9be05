/*
 * Passes each stored category type from SessionState.observeCount to
 * CategoryPresenter.onTypeLoaded; the value must be an Integer, and -1 leads to the default type.
 */
package com.fenrera.solmeria.app.roombrowser.categories;

import rx.functions.Action1;

final class CategoryTypeAction implements Action1 {
    private final CategoryPresenter presenter;

    private CategoryTypeAction(final CategoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final CategoryPresenter presenter) {
        return new CategoryTypeAction(presenter);
    }

    @Override
    public void call(final Object result) {
        presenter.onTypeLoaded((Integer) result);
    }
}
