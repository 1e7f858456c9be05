package com.fenrera.solmeria.app.d.hub;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.util.event.EventObservable;
import com.fenrera.solmeria.common.events.Gift;
import com.fenrera.solmeria.service.profile.ProfileListener;

/**
 * Passes each profile change from the service to the wrapped EventObservable, which hands it to
 * its registered observers.
 */
final class ProfileChangeForwarder implements ProfileListener {

    private final EventObservable observable;

    private ProfileChangeForwarder(EventObservable observable) {
        this.observable = observable;
    }

    /**
     * The raw type leaves the Gift match unchecked; the hub passes profileObservable, which is typed for
     * Gift.
     */
    public static ProfileListener wrap(EventObservable observable) {
        return new ProfileChangeForwarder(observable);
    }

    @Override
    public void onProfileChanged(@NonNull Gift data) {
        observable.dispatch(data);
    }
}
