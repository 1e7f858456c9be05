/*
 * Timer action that handleEvent subscribes when it restarts a pending timer while the events tab
 * is current; the tick is passed to onUsersTabTimeout, which ignores it and selects the users
 * page.
 */
package com.fenrera.solmeria.app.room.positive;

import android.support.annotation.NonNull;

import rx.functions.Action1;

final class UsersTimeoutConsumer implements Action1<Long> {
    @NonNull private final PositiveBarPresenter presenter;

    private UsersTimeoutConsumer(@NonNull final PositiveBarPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1<Long> create(@NonNull final PositiveBarPresenter presenter) {
        return new UsersTimeoutConsumer(presenter);
    }

    @Override
    public void call(final Long timeout) {
        presenter.onUsersTabTimeout(timeout);
    }
}
