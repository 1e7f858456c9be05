/*
 * Runnable that refreshTab posts with a 500 ms delay when the events tab is not current; it calls
 * switchToEvents, which later queues a SuspendRunnable.
 */
package com.fenrera.solmeria.app.room.positive;

import android.support.annotation.NonNull;

final class SwitchToEventsRunnable implements Runnable {
    @NonNull private final PositiveBarPresenter presenter;

    private SwitchToEventsRunnable(@NonNull final PositiveBarPresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(@NonNull final PositiveBarPresenter presenter) {
        return new SwitchToEventsRunnable(presenter);
    }

    @Override
    public void run() {
        presenter.switchToEvents();
    }
}
