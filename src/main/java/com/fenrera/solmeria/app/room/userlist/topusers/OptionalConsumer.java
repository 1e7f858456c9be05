/*
 * Rx callback for the top-users stream: each emitted Optional list of Notification2 records goes
 * to UserListPresenter.handleUsers, where an empty Optional means the list is not ready and a
 * present one carries results. The cast is unchecked.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import rx.functions.Action1;

import com.fenrera.solmeria.common.struct.Notification2;

import java.util.List;

import java8.util.Optional;

final class OptionalConsumer implements Action1 {
    private final UserListPresenter presenter;

    private OptionalConsumer(final UserListPresenter presenter) {
        this.presenter = presenter;
    }

    static Action1 of(final UserListPresenter presenter) {
        return new OptionalConsumer(presenter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(final Object optional) {
        presenter.handleUsers((Optional<List<Notification2>>) optional);
    }
}
