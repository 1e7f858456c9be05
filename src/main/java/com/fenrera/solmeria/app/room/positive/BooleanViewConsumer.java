/*
 * Rx action that turns each Boolean emission into a panel show or hide call on the bar view,
 * subscribed in onUpdate to the combined connection and busy stream.
 */
package com.fenrera.solmeria.app.room.positive;

import android.support.annotation.NonNull;

import rx.functions.Action1;

final class BooleanViewConsumer implements Action1<Boolean> {

    @NonNull
    private final PositiveBarPresenter.PositiveBarView view;

    private BooleanViewConsumer(@NonNull final PositiveBarPresenter.PositiveBarView view) {
        this.view = view;
    }

    public static Action1<Boolean> create(@NonNull final PositiveBarPresenter.PositiveBarView view) {
        return new BooleanViewConsumer(view);
    }

    @Override
    public void call(final Boolean bool) {
        // Unboxing a null emission would throw NullPointerException.
        this.view.setPanelVisible(bool.booleanValue());
    }
}
