/*
 * Mapping function used by showUsers to turn each ActivityItem into a PositiveEvent through the
 * presenter's toPositiveEvent, which needs the view's context to build the display text.
 */
package com.fenrera.solmeria.app.room.positive;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.room.positive.event.PositiveEvent;
import com.fenrera.solmeria.service.room.activity.ActivityItem;

import java8.util.function.Function;

final class EventMapper implements Function<ActivityItem, PositiveEvent> {

    @NonNull
    private final PositiveBarPresenter presenter;

    private EventMapper(
            @NonNull
            final PositiveBarPresenter presenter
    ) {
        this.presenter = presenter;
    }

    public static Function<ActivityItem, PositiveEvent> create(
            @NonNull
            final PositiveBarPresenter presenter
    ) {
        return new EventMapper(presenter);
    }

    @Override
    public PositiveEvent apply(final ActivityItem obj) {
        // Called once per list element, in stream order, on the thread where showUsers runs.
        return presenter.toPositiveEvent(obj);
    }
}
