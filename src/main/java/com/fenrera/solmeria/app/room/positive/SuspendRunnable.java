/*
 * Runnable that switchToEvents posts on the main-thread executor with a 500 ms delay; it calls
 * suspend, which cancels the tab timer and expands the bar.
 */
package com.fenrera.solmeria.app.room.positive;

import android.support.annotation.NonNull;

final class SuspendRunnable implements Runnable {
    @NonNull private final PositiveBarPresenter presenter;

    private SuspendRunnable(@NonNull final PositiveBarPresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(@NonNull final PositiveBarPresenter presenter) {
        return new SuspendRunnable(presenter);
    }

    @Override
    public void run() {
        presenter.suspend();
    }
}
