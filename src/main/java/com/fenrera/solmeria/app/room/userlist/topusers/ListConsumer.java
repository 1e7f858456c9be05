/*
 * Rx success callback for the repository load in TopUsersPresenter: each emitted value is cast,
 * unchecked, to a List of TopUser and handed to the view, which replaces the adapter's rows.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import rx.functions.Action1;

import java.util.List;

final class ListConsumer implements Action1 {
    private final UserListPresenter.UserListView view;

    private ListConsumer(final UserListPresenter.UserListView view) {
        this.view = view;
    }

    static Action1 of(final UserListPresenter.UserListView view) {
        return new ListConsumer(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(final Object list) {
        view.showUsers((List<TopUser>) list);
    }
}
