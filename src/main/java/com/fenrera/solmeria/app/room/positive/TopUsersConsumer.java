/*
 * Raw Action1 subscribed in onUpdate to the contact entry stream; each emitted list goes unchecked
 * to showTopUsers, so elements of another type fail only when the view uses them.
 */
package com.fenrera.solmeria.app.room.positive;

import android.support.annotation.NonNull;

import java.util.List;

import rx.functions.Action1;

final class TopUsersConsumer implements Action1<List> {
    @NonNull private final PositiveBarPresenter presenter;

    private TopUsersConsumer(@NonNull final PositiveBarPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1<List> create(@NonNull final PositiveBarPresenter presenter) {
        return new TopUsersConsumer(presenter);
    }

    @Override
    public void call(final List list) {
        presenter.showTopUsers(list);
    }
}
