/*
 * Wraps a Toast so that cancelling it can be passed around or scheduled as a plain Runnable.
 */
package com.fenrera.solmeria.app.room.video;

import android.widget.Toast;

final class ToastCancelRunnable implements Runnable {

    private final Toast toast;

    private ToastCancelRunnable(Toast toast) {
        this.toast = toast;
    }

    public static Runnable create(Toast toast) {
        return new ToastCancelRunnable(toast);
    }

    @Override
    public void run() {
        toast.cancel();
    }
}
