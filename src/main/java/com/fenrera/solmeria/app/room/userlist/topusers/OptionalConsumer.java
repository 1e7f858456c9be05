package com.fenrera.solmeria.app.room.userlist.topusers;

import com.fenrera.solmeria.common.struct.Notification2;

import java.util.List;

import java8.util.Optional;

/**
 * Casts the stream value to an optional list of notifications for handleUsers.
 */
final class OptionalConsumer implements d.d.c_2 {
    private final UserListPresenter presenter;

    private OptionalConsumer(final UserListPresenter presenter) {
        this.presenter = presenter;
    }

    static d.d.c_2 of(final UserListPresenter presenter) {
        return new OptionalConsumer(presenter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void a(final Object optional) {
        presenter.handleUsers((Optional<List<Notification2>>) optional);
    }
}
