/*
 * Consumer handed to Optional.ifPresent in showUsers, so only the first mapped event of a list
 * reaches the presenter's handleEvent; an empty list never calls it.
 */
package com.fenrera.solmeria.app.room.positive;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.room.positive.event.PositiveEvent;

import java8.util.function.Consumer;

final class EventConsumer implements Consumer<PositiveEvent> {
    @NonNull private final PositiveBarPresenter presenter;

    private EventConsumer(@NonNull final PositiveBarPresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer<PositiveEvent> create(@NonNull final PositiveBarPresenter presenter) {
        return new EventConsumer(presenter);
    }

    @Override
    public void accept(final PositiveEvent events) {
        presenter.handleEvent(events);
    }
}
