package com.fenrera.solmeria.app.pages;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.AppCore;
import com.fenrera.solmeria.app.events.StartupEvent;
import com.fenrera.solmeria.app.events.StartupListener;

/**
 * Waits until the application's set-up has run and then tells the listener, on the main thread,
 * with code 0. It looks again every CHECK_INTERVAL_MS and gives up after MAX_CHECKS, reporting
 * code 1.
 */
class StartupChecker {

    private static final long CHECK_INTERVAL_MS = 100;
    private static final int MAX_CHECKS = 100;

    @NonNull
    private final Context context;
    @NonNull
    private final StartupListener listener;
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int checks = 0;

    StartupChecker(@NonNull Context context, @NonNull StartupListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                check();
            }
        });
    }

    private void check() {
        if (AppCore.getInstance().isInitialized()) {
            listener.onStartupStatus(new StartupEvent(StartupEvent.CODE_READY));
        } else if (++checks >= MAX_CHECKS) {
            listener.onStartupStatus(new StartupEvent(StartupEvent.CODE_NOT_READY));
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    check();
                }
            }, CHECK_INTERVAL_MS);
        }
    }
}
