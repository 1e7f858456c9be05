/*
 * Rx Action1 at the end of the user-list stream: it casts each emitted value to a List and passes
 * it to the presenter's showUsers, which also toggles the empty message.
 */
package com.fenrera.solmeria.app.room.userlist;

import rx.functions.Action1;

import java.util.List;

final class ShowUsersConsumer implements Action1 {

    private final UserListPresenter presenter;

    private ShowUsersConsumer(UserListPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(UserListPresenter presenter) {
        return new ShowUsersConsumer(presenter);
    }

    @Override
    public void call(Object value) {
        presenter.showUsers((List) value);
    }
}
