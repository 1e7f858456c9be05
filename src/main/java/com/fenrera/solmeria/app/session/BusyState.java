package com.fenrera.solmeria.app.session;

import android.support.annotation.NonNull;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Holds a busy flag that starts false; observers receive the current value on subscribe.
 */
public class BusyState {
    private static final String TAG = BusyState.class.getSimpleName();

    @NonNull
    private final BehaviorSubject<Boolean> busySubject = BehaviorSubject.create(false);

    @NonNull
    public Observable<Boolean> observe() {
        // Repeated equal values are passed through distinctUntilChanged(), which is applied after asObservable() on the subject.
        return busySubject.asObservable().distinctUntilChanged();
    }

    public void markBusy() {
        busySubject.onNext(true);
    }

    public void markIdle() {
        busySubject.onNext(false);
    }
}
