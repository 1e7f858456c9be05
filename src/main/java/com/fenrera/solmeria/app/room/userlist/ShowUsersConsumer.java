package com.fenrera.solmeria.app.room.userlist;

import java.util.List;

/**
 * Sends each combined list to the presenter, which updates the empty message and the view.
 */
final class ShowUsersConsumer implements d.d.c_2 {

    private final UserListPresenter presenter;

    private ShowUsersConsumer(UserListPresenter presenter) {
        this.presenter = presenter;
    }

    public static d.d.c_2 create(UserListPresenter presenter) {
        return new ShowUsersConsumer(presenter);
    }

    @Override
    public void a(Object value) {
        presenter.showUsers((List) value);
    }
}
