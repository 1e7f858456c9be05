package com.fenrera.solmeria.app.d.hub;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.util.event.EventObservable;
import com.fenrera.solmeria.common.events.Options;
import com.fenrera.solmeria.service.connection.EventListener;

/**
 * Passes each Options event from the service to the wrapped EventObservable, which hands it to its
 * registered observers.
 */
final class EventForwarder implements EventListener {

    private final EventObservable observable;

    private EventForwarder(EventObservable observable) {
        this.observable = observable;
    }

    /**
     * The raw type leaves the Options match unchecked; the hub passes eventObservable, which is typed
     * for Options.
     */
    public static EventListener wrap(EventObservable observable) {
        return new EventForwarder(observable);
    }

    @Override
    public void onEvent(@NonNull Options request) {
        observable.dispatch(request);
    }
}
