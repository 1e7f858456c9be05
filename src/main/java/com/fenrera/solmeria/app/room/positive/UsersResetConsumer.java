/*
 * Timer action that handleEvent subscribes when it flashes the events tab from another tab; the
 * tick is passed to onUsersTabReset, which ignores it and selects the users page.
 */
package com.fenrera.solmeria.app.room.positive;

import android.support.annotation.NonNull;

import rx.functions.Action1;

final class UsersResetConsumer implements Action1<Long> {
    @NonNull private final PositiveBarPresenter presenter;

    private UsersResetConsumer(@NonNull final PositiveBarPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1<Long> create(@NonNull final PositiveBarPresenter presenter) {
        return new UsersResetConsumer(presenter);
    }

    @Override
    public void call(final Long reset) {
        presenter.onUsersTabReset(reset);
    }
}
