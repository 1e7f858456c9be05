package com.fenrera.solmeria;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.AppCore;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.storage.PersistentDataStorage;
import com.fenrera.solmeria.config.ConfigManager;
import com.fenrera.solmeria.utils.AnalyticsTracker;
import com.fenrera.solmeria.utils.IntercomHelper;
import com.fenrera.solmeria.utils.reporting.FailureReporter;

/**
 * Sets the application up: the crash handler, the stored data, analytics, Intercom, the session
 * with its services and the debug command server with its auto-login.
 */
public class SolmeriaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed first, so a failure during the rest of the set-up is reported too.
        Thread.setDefaultUncaughtExceptionHandler(
                CrashHandler.create(this, Thread.getDefaultUncaughtExceptionHandler()));
        PersistentDataStorage.init(this);
        AnalyticsTracker.initialize(this);
        // Before the session, which reads Intercom's unread count when it starts.
        IntercomHelper.initialize(this);
        SessionManager.initialize(this);
        // Auto-login goes through the session, so it comes after it.
        ConfigManager.init(this).startAutoLogin();
        AppCore.getInstance().setInitialized();
    }

    /**
     * Saves a failure report for the next start, then hands the exception to the handler that was
     * installed before.
     */
    void handleUncaughtException(@Nullable Thread.UncaughtExceptionHandler defaultHandler,
                                 @NonNull Thread thread, @NonNull Throwable throwable) {
        FailureReporter.getInstance().writeReport(this, throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
