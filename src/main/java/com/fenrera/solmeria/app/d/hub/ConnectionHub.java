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

    @NonNull
    private final SolmeriaServiceConnector aSource;

    @NonNull

    private final ListenerServiceConnector bSource;

    @NonNull
    private final RoomServiceConnector cSource;


    /**
     * The PublishSubjects come from PublishSubject.create() and the BehaviorSubjects start at false, so the *State
     * streams have a value before any connector reports.
     */
    @NonNull
    private final rx.subjects.PublishSubject<Boolean> aReady = rx.subjects.PublishSubject.create();

    @NonNull
    private final rx.subjects.PublishSubject<Boolean> bReady = rx.subjects.PublishSubject.create();

    @NonNull
    private final rx.subjects.PublishSubject<Boolean> cReady = rx.subjects.PublishSubject.create();


    @NonNull
    private final rx.subjects.BehaviorSubject<Boolean> aReadyState = rx.subjects.BehaviorSubject.create(false);

    @NonNull
    private final rx.subjects.BehaviorSubject<Boolean> bReadyState = rx.subjects.BehaviorSubject.create(false);

    @NonNull
    private final rx.subjects.BehaviorSubject<Boolean> cReadyState = rx.subjects.BehaviorSubject.create(false);


    /**
     * Events are matched by identity against each source; one event can update several pairs if
     * the same connector is passed twice. States other than the two handled are ignored.
     */
    private final ConnectorView connectorListener = new ConnectorView() {
        @Override
        public void render(StateEvent event) {
            switch (event.getState()) {
                case CONNECTOR_READY:
                    if (event.getSource() == aSource) {
                        aReady.onNext(true);
                        aReadyState.onNext(true);
                    }
                    if (event.getSource() == bSource) {
                        bReady.onNext(true);
                        bReadyState.onNext(true);
                    }
                    if (event.getSource() == cSource) {
                        cReady.onNext(true);
                        cReadyState.onNext(true);
                    }
                    break;

                case CONNECTOR_NOT_READY:
                    if (event.getSource() == aSource) {
                        aReady.onNext(false);
                        aReadyState.onNext(false);
                    }
                    if (event.getSource() == bSource) {
                        bReady.onNext(false);
                        bReadyState.onNext(false);
                    }
                    if (event.getSource() == cSource) {
                        cReady.onNext(false);
                        cReadyState.onNext(false);
                    }
                    break;
            }
        }
    };


    private final EventObservable<StateFilter, Frame> aObservable = new EventObservable<StateFilter, Frame>() {
        @Override
        protected void onEvent(StateFilter observer, Frame event) {
            observer.accepts(event);
        }
    };

    /**
     * Each adapter is built once at construction, so bindSources() always registers the same
     * instances.
     */
    private final ResultListener aObserverAdapter = ObservableForwarderA.wrap(aObservable);


    private final EventObservable<EventFilter, Options> bObservable = new EventObservable<EventFilter, Options>() {
        @Override
        protected void onEvent(EventFilter observer, Options event) {
            observer.accepts(event);
        }
    };

    private final EventListener bObserverAdapter = ObservableForwarderB.wrap(bObservable);


    private final EventObservable<ConnectorPolicy, Gift> cObservable = new EventObservable<ConnectorPolicy, Gift>() {
        @Override
        protected void onEvent(ConnectorPolicy observer, Gift event) {
            observer.accepts(event);
        }
    };

    private final ProfileListener cObserverAdapter = ObservableForwarderC.wrap(cObservable);


    public ConnectionHub(@NonNull SolmeriaServiceConnector aSource, @NonNull ListenerServiceConnector bSource, @NonNull RoomServiceConnector cSource) {
        this.aSource = aSource;
        this.bSource = bSource;
        this.cSource = cSource;
    }

    /**
     * Only binds; nothing here removes the listeners, so calling it twice registers them twice.
     * aSource carries the profile adapter while bSource carries both the result and event
     * adapters.
     */
    public void bindSources() {
        aSource.addListener(cObserverAdapter);

        bSource.setEventListener(aObserverAdapter);
        bSource.setMessageListener(bObserverAdapter);

        aSource.addListener(connectorListener);
        bSource.addListener(connectorListener);
        cSource.addListener(connectorListener);
    }

    /**
     * observeAReady, observeBReady and observeCReady follow only the PublishSubjects, while the
     * *ReadyState methods follow the BehaviorSubjects seeded with false.
     */
    @NonNull
    public rx.Observable<Boolean> observeAReady() {
        return aReady.asObservable();
    }

    @NonNull
    public rx.Observable<Boolean> observeBReady() {
        return bReady.asObservable();
    }

    @NonNull
    public rx.Observable<Boolean> observeCReady() {
        return cReady.asObservable();
    }

    @NonNull
    public rx.Observable<Boolean> observeAReadyState() {
        return aReadyState.asObservable();
    }

    @NonNull
    public rx.Observable<Boolean> observeBReadyState() {
        return bReadyState.asObservable();
    }

    @NonNull
    public rx.Observable<Boolean> observeCReadyState() {
        return cReadyState.asObservable();
    }

    public void addAObserver(StateFilter handler) {
        aObservable.registerObserver(handler);
    }

    public void removeAObserver(StateFilter handler) {
        aObservable.unregisterObserver(handler);
    }


    public void addBObserver(EventFilter adapter) {
        bObservable.registerObserver(adapter);
    }

    public void removeBObserver(EventFilter adapter) {
        bObservable.unregisterObserver(adapter);
    }


    public void addCObserver(@NonNull ConnectorPolicy adapter) {
        cObservable.registerObserver(adapter);
    }

    public void removeCObserver(@NonNull ConnectorPolicy adapter) {
        cObservable.unregisterObserver(adapter);
    }

}
