package com.fenrera.solmeria.app.room.userlist;

/**
 * Forwards each emitted value to the view as a SortOrder; any other type fails the cast.
 */
final class ApplySortConsumer implements d.d.c_2 {

    private final UserListPresenter.UserListView view;

    private ApplySortConsumer(UserListPresenter.UserListView view) {
        this.view = view;
    }

    public static d.d.c_2 create(UserListPresenter.UserListView view) {
        return new ApplySortConsumer(view);
    }

    @Override
    public void a(Object value) {
        view.applySortOrder((SortOrder) value);
    }
}
