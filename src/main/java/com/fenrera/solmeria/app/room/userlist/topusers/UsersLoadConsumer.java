/*
 * Rx callback for the room order stream: each emitted value is cast, unchecked, to a list of names
 * and passed to applyNames, which recomputes the watched flag on the current rows.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import rx.functions.Action1;

import java.util.List;

final class UsersLoadConsumer implements Action1 {
    private final UserListPresenter presenter;

    private UsersLoadConsumer(final UserListPresenter presenter) {
        this.presenter = presenter;
    }

    static Action1 of(final UserListPresenter presenter) {
        return new UsersLoadConsumer(presenter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(final Object userNames) {
        presenter.applyNames((List<String>) userNames);
    }
}
