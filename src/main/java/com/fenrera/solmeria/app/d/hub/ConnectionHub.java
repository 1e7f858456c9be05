/*
 * Turns readiness reports from three service connectors into per-connector boolean streams, and
 * fans results, events and profile changes from those connectors out to UI observers. bindSources
 * attaches the three forwarders and connectorListener to the connectors; until it runs, no
 * readiness change or event reaches the subjects or the observer lists. Each forwarder hands its
 * item to an EventObservable's dispatch, and that observable's onEvent override passes the item to
 * an observer's accepts. The subjects and the three observer lists are shared by every caller of
 * the hub.
 */
package com.fenrera.solmeria.app.d.hub;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.connector.solmeria.SolmeriaServiceConnector;
import com.fenrera.solmeria.app.connector.listener.ListenerServiceConnector;
import com.fenrera.solmeria.app.connector.room.RoomServiceConnector;
import com.fenrera.solmeria.app.filter.ConnectorPolicy;
import com.fenrera.solmeria.app.filter.ConnectorView;
import com.fenrera.solmeria.app.filter.EventFilter;
import com.fenrera.solmeria.app.filter.StateFilter;
import com.fenrera.solmeria.app.util.event.EventObservable;
import com.fenrera.solmeria.common.events.Frame;
import com.fenrera.solmeria.common.events.Gift;
import com.fenrera.solmeria.common.events.Options;
import com.fenrera.solmeria.service.connection.EventListener;
import com.fenrera.solmeria.service.connection.ResultListener;
import com.fenrera.solmeria.service.profile.ProfileListener;

/**
 * A connection hub, that wraps the interfaces of three services together
 * and adapts the event-process chain of it to usage by the UI modules.
 */
@SuppressWarnings("unused")
public class ConnectionHub {

    /**
     * Kept so bindSources can attach to each connector and so connectorListener can tell, by
     * reference comparison, which connector an event came from.
     */
    @NonNull
    private final SolmeriaServiceConnector solmeriaConnector;

    @NonNull

    private final ListenerServiceConnector listenerConnector;

    @NonNull
    private final RoomServiceConnector roomConnector;


    /**
     * The PublishSubjects come from PublishSubject.create() and the BehaviorSubjects start at false, so the *State
     * streams have a value before any connector reports.
     */
    @NonNull
    private final rx.subjects.PublishSubject<Boolean> solmeriaReady = rx.subjects.PublishSubject.create();

    @NonNull
    private final rx.subjects.PublishSubject<Boolean> listenerReady = rx.subjects.PublishSubject.create();

    @NonNull
    private final rx.subjects.PublishSubject<Boolean> roomReady = rx.subjects.PublishSubject.create();


    /**
     * As BehaviorSubjects these replay their latest value to each new subscriber, so a late
     * subscriber still learns the current readiness, while the PublishSubjects above only deliver
     * changes made after subscribing.
     */
    @NonNull
    private final rx.subjects.BehaviorSubject<Boolean> solmeriaReadyState = rx.subjects.BehaviorSubject.create(false);

    @NonNull
    private final rx.subjects.BehaviorSubject<Boolean> listenerReadyState = rx.subjects.BehaviorSubject.create(false);

    @NonNull
    private final rx.subjects.BehaviorSubject<Boolean> roomReadyState = rx.subjects.BehaviorSubject.create(false);


    /**
     * Each event updates both subjects of the matching connector together, so the change stream
     * and the state stream agree on the latest value; for example, CONNECTOR_READY from
     * roomConnector makes roomReady emit true and leaves roomReadyState at true.
     */
    private final ConnectorView connectorListener = new ConnectorView() {
        @Override
        public void render(StateEvent event) {
            // States other than the two cases fall through the switch and change nothing.
            switch (event.getState()) {
                case CONNECTOR_READY:
                    // Sources are matched with ==, so an event from any connector instance other
                    // than the three passed to the constructor is ignored.
                    if (event.getSource() == solmeriaConnector) {
                        solmeriaReady.onNext(true);
                        solmeriaReadyState.onNext(true);
                    }
                    if (event.getSource() == listenerConnector) {
                        listenerReady.onNext(true);
                        listenerReadyState.onNext(true);
                    }
                    if (event.getSource() == roomConnector) {
                        roomReady.onNext(true);
                        roomReadyState.onNext(true);
                    }
                    break;

                // Mirrors the ready case with false, so a connector can go back to not ready and
                // the *ReadyState streams report it.
                case CONNECTOR_NOT_READY:
                    if (event.getSource() == solmeriaConnector) {
                        solmeriaReady.onNext(false);
                        solmeriaReadyState.onNext(false);
                    }
                    if (event.getSource() == listenerConnector) {
                        listenerReady.onNext(false);
                        listenerReadyState.onNext(false);
                    }
                    if (event.getSource() == roomConnector) {
                        roomReady.onNext(false);
                        roomReadyState.onNext(false);
                    }
                    break;
            }
        }
    };


    /**
     * resultForwarder feeds this observable; onEvent passes each Frame to a StateFilter registered
     * through addResultObserver.
     */
    private final EventObservable<StateFilter, Frame> resultObservable = new EventObservable<StateFilter, Frame>() {
        @Override
        protected void onEvent(StateFilter observer, Frame event) {
            observer.accepts(event);
        }
    };

    /**
     * Field initializers run in textual order, so resultObservable must stay declared above this
     * line or the forwarder would wrap null; the same holds for the two pairs below.
     */
    private final ResultListener resultForwarder = ResultForwarder.wrap(resultObservable);


    private final EventObservable<EventFilter, Options> eventObservable = new EventObservable<EventFilter, Options>() {
        @Override
        protected void onEvent(EventFilter observer, Options event) {
            observer.accepts(event);
        }
    };

    /**
     * Receives Options from listenerConnector once bindSources sets it as the message listener.
     */
    private final EventListener eventForwarder = EventForwarder.wrap(eventObservable);


    private final EventObservable<ConnectorPolicy, Gift> profileObservable = new EventObservable<ConnectorPolicy, Gift>() {
        @Override
        protected void onEvent(ConnectorPolicy observer, Gift event) {
            observer.accepts(event);
        }
    };

    /**
     * Receives Gift profile changes from solmeriaConnector once bindSources adds it.
     */
    private final ProfileListener profileForwarder = ProfileChangeForwarder.wrap(profileObservable);


    /**
     * Only stores the connectors; no listener is attached until bindSources is called.
     */
    public ConnectionHub(@NonNull SolmeriaServiceConnector solmeriaConnector, @NonNull ListenerServiceConnector listenerConnector, @NonNull RoomServiceConnector roomConnector) {
        this.solmeriaConnector = solmeriaConnector;
        this.listenerConnector = listenerConnector;
        this.roomConnector = roomConnector;
    }

    /**
     * Only binds; nothing here removes the listeners, so calling it twice registers them twice.
     * solmeriaConnector carries the profile adapter while listenerConnector carries both the result and event
     * adapters.
     */
    public void bindSources() {
        solmeriaConnector.addListener(profileForwarder);

        listenerConnector.setEventListener(resultForwarder);
        listenerConnector.setMessageListener(eventForwarder);

        // One connectorListener instance serves all three connectors; render separates them by
        // comparing the event source.
        solmeriaConnector.addListener(connectorListener);
        listenerConnector.addListener(connectorListener);
        roomConnector.addListener(connectorListener);
    }

    /**
     * observeSolmeriaReady, observeListenerReady and observeRoomReady follow only the PublishSubjects, while the
     * *ReadyState methods follow the BehaviorSubjects seeded with false.
     */
    @NonNull
    public rx.Observable<Boolean> observeSolmeriaReady() {
        // asObservable hides the subject, so callers can subscribe but cannot push readiness
        // values themselves.
        return solmeriaReady.asObservable();
    }

    @NonNull
    public rx.Observable<Boolean> observeListenerReady() {
        return listenerReady.asObservable();
    }

    @NonNull
    public rx.Observable<Boolean> observeRoomReady() {
        return roomReady.asObservable();
    }

    @NonNull
    public rx.Observable<Boolean> observeSolmeriaReadyState() {
        // A subscriber here gets false at once if no connector has reported yet.
        return solmeriaReadyState.asObservable();
    }

    @NonNull
    public rx.Observable<Boolean> observeListenerReadyState() {
        return listenerReadyState.asObservable();
    }

    @NonNull
    public rx.Observable<Boolean> observeRoomReadyState() {
        return roomReadyState.asObservable();
    }

    /**
     * The same handler instance must be passed to removeResultObserver to unregister it; the event
     * and profile pairs below work the same way.
     */
    public void addResultObserver(StateFilter handler) {
        resultObservable.registerObserver(handler);
    }

    public void removeResultObserver(StateFilter handler) {
        resultObservable.unregisterObserver(handler);
    }


    public void addEventObserver(EventFilter adapter) {
        eventObservable.registerObserver(adapter);
    }

    public void removeEventObserver(EventFilter adapter) {
        eventObservable.unregisterObserver(adapter);
    }


    public void addProfileObserver(@NonNull ConnectorPolicy adapter) {
        profileObservable.registerObserver(adapter);
    }

    public void removeProfileObserver(@NonNull ConnectorPolicy adapter) {
        profileObservable.unregisterObserver(adapter);
    }

}
