/*
 * Rx Action1 that casts each emitted value to SortOrder and passes it to the view's
 * applySortOrder; the presenter subscribes it to the session store stream.
 */
package com.fenrera.solmeria.app.room.userlist;

import rx.functions.Action1;

final class ApplySortConsumer implements Action1 {

    private final UserListPresenter.UserListView view;

    private ApplySortConsumer(UserListPresenter.UserListView view) {
        this.view = view;
    }

    public static Action1 create(UserListPresenter.UserListView view) {
        return new ApplySortConsumer(view);
    }

    @Override
    public void call(Object value) {
        view.applySortOrder((SortOrder) value);
    }
}
