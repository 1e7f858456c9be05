package com.fenrera.solmeria.app;

import android.support.annotation.NonNull;

/**
 * Application-wide state of the older screens: whether the application's set-up has run.
 */
public class AppCore {

    private static final AppCore INSTANCE = new AppCore();

    private volatile boolean initialized = false;

    private AppCore() {
    }

    @NonNull
    public static AppCore getInstance() {
        return INSTANCE;
    }

    /**
     * Called by the application once its set-up is done.
     */
    public void setInitialized() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
