package com.fenrera.solmeria.app.room.userlist.topusers;

/**
 * Passes the stream's Boolean to the progress view; a null value would fail when unboxed.
 */
final class BooleanConsumer implements d.d.c_2 {
    private final UserListPresenter.UserListView view;

    private BooleanConsumer(final UserListPresenter.UserListView view) {
        this.view = view;
    }

    static d.d.c_2 of(final UserListPresenter.UserListView view) {
        return new BooleanConsumer(view);
    }

    @Override
    public void a(final Object progress) {
        view.setProgressVisible((Boolean) progress);
    }
}
