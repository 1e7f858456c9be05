package com.fenrera.solmeria.app.room.userlist.topusers;

import java.util.List;

/**
 * Casts the stream value to a list of names for applyNames.
 */
final class UsersLoadConsumer implements d.d.c_2 {
    private final UserListPresenter presenter;

    private UsersLoadConsumer(final UserListPresenter presenter) {
        this.presenter = presenter;
    }

    static d.d.c_2 of(final UserListPresenter presenter) {
        return new UsersLoadConsumer(presenter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void a(final Object userNames) {
        presenter.applyNames((List<String>) userNames);
    }
}
