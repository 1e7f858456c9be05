/*
 * Runnable that holds one View and, when run, passes it to DropVideoActionsFragment.makeGone.
 * Callers can get one only through create, which goes through the private createDeferred and
 * constructor.
 */
package com.fenrera.solmeria.app.room.video;

import android.view.View;

@SuppressWarnings("WeakerAccess")
final class DropVideoHintRunnable implements Runnable {
    private final View view;

    private DropVideoHintRunnable(View view) {
        this.view = view;
    }

    private static Runnable createDeferred(View view) {
        return new DropVideoHintRunnable(view);
    }

    public static Runnable create(View view) {
        return createDeferred(view);
    }

    @Override
    public void run() {
        DropVideoActionsFragment.makeGone(view);
    }
}
