package com.fenrera.solmeria.app.room.userlist.topusers;

import java.util.List;

/**
 * Hands each loaded list to the view; the value is cast unchecked to a list of TopUser.
 */
final class ListConsumer implements d.d.c_2 {
    private final UserListPresenter.UserListView view;

    private ListConsumer(final UserListPresenter.UserListView view) {
        this.view = view;
    }

    static d.d.c_2 of(final UserListPresenter.UserListView view) {
        return new ListConsumer(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void a(final Object list) {
        view.showUsers((List<TopUser>) list);
    }
}
