/*
 * Keeps the app-wide AdController in a static BehaviorSubject, which replays its latest value to
 * each new subscriber. The first getAdStream call builds a controller from SessionManager's shared
 * services. publishAd replaces it with one bound to a given activity, and getCurrent exposes
 * whichever controller was built last.
 */
package com.fenrera.solmeria.app.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.storage.AdFrequencyLimiter;
import com.fenrera.solmeria.app.session.SessionManager;

import rx.Observable;

public class AdProvider {
    private static final rx.subjects.BehaviorSubject<AdController> adSubject = rx.subjects.BehaviorSubject.create();
    private static boolean firstLoad = true;
    @Nullable
    private static AdController current = null;

    public static void publishAd(@NonNull final Activity activity) {
        adSubject.onNext(createAd(activity));
    }

    public static Observable<AdController> getAdStream(@NonNull final Context context) {

        if (firstLoad) {
            firstLoad = false;
            adSubject.onNext(createAd(context)); // first request creates the initial controller
        }

        // take(1) hands each subscriber the latest controller and then completes, so later
        // publishAd calls never reach existing subscribers.
        return adSubject.asObservable().take(1);
    }

    @NonNull
    private static AdController createAd(@NonNull Context context) {
        SessionManager sessionManager = SessionManager.getInstance();
        current = new AdController(context,
                sessionManager.getConnectionHub(),
                sessionManager.getExecutor(),
                sessionManager.getServiceFacade(),
                sessionManager.getProfileFacade(),
                sessionManager.getRoomSessionFacade(),
                AdFrequencyLimiter.getInstance());
        return current;
    }

    /**
     * The controller created last, or null before the first.
     */
    @Nullable
    public static AdController getCurrent() {
        return current;
    }
}
