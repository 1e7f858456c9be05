/*
 * Rx callback that takes each boolean from the loading stream and shows or hides the view's
 * progress indicator; the value is cast, so the stream must emit Boolean.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import rx.functions.Action1;

final class BooleanConsumer implements Action1 {
    private final UserListPresenter.UserListView view;

    private BooleanConsumer(final UserListPresenter.UserListView view) {
        this.view = view;
    }

    static Action1 of(final UserListPresenter.UserListView view) {
        return new BooleanConsumer(view);
    }

    @Override
    public void call(final Object progress) {
        view.setProgressVisible((Boolean) progress);
    }
}
