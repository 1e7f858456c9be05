/*
 * Passes each value emitted by the room update stream to CategoryPresenter.handleUpdate, cast to
 * Boolean; handleUpdate does not read the value.
 */
package com.fenrera.solmeria.app.roombrowser.categories;

import rx.functions.Action1;

final class BooleanAction implements Action1 {
    private final CategoryPresenter presenter;

    private BooleanAction(final CategoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final CategoryPresenter presenter) {
        return new BooleanAction(presenter);
    }

    @Override
    public void call(final Object result) {
        presenter.handleUpdate((Boolean) result);
    }
}
