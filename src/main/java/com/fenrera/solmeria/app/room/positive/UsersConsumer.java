/*
 * Raw Action1 subscribed in onUpdate to the activity item stream; each emitted list goes unchecked
 * to showUsers, where EventMapper casts its elements to ActivityItem while mapping them.
 */
package com.fenrera.solmeria.app.room.positive;

import android.support.annotation.NonNull;

import java.util.List;

import rx.functions.Action1;

final class UsersConsumer implements Action1<List> {
    @NonNull private final PositiveBarPresenter presenter;

    private UsersConsumer(@NonNull final PositiveBarPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1<List> create(@NonNull final PositiveBarPresenter presenter) {
        return new UsersConsumer(presenter);
    }

    @Override
    public void call(final List list) {
        presenter.showUsers(list);
    }
}
