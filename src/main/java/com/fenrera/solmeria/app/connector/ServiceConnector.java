/*
 * Starts, binds, unbinds and stops an Android Service and exposes its binder as a typed interface.
 * bind() sends an explicit Intent carrying the action and the service class. When the system calls
 * back the internal ServiceConnection, the binder goes through the subclass's toInterface and the
 * service and bound fields are set. A CONNECTOR_READY or CONNECTOR_NOT_READY StateEvent is then
 * dispatched to the registered ConnectorView listeners. Subclasses read the shared service and
 * bound fields and can override notifyConnected to do their own setup after the ready event.
 */
package com.fenrera.solmeria.app.connector;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.util.event.EventObservable;
import com.fenrera.solmeria.app.filter.ConnectorView;

/**
 * Abstraction layer over android {@link Service} binding that handles
 * {@link ServiceConnection} internally. Removes any need of using anonymous
 * class of {@link ServiceConnection} for getting {@link IBinder} interface.
 */
public abstract class ServiceConnector<IServiceInterface> {
    /**
     * Application context taken from the constructor argument, so the binding is made and released
     * on one context that is not tied to the caller's activity.
     */
    protected final Context context;
    /**
     * Null until the first connection callback, then whatever toInterface returned; set back to
     * null when the connection is lost.
     */
    protected IServiceInterface service;

    /**
     * True only from onServiceConnected until onServiceDisconnected or unbind(); a successful
     * bind() call alone does not set it.
     */
    protected boolean bound = false;

    // internal
    private boolean bindRequested = false;
    private final Class<? extends Service> serviceClass;
    private final String action;
    private ServiceNotifier notifier = new ServiceNotifier();
    /**
     * Kept as one final instance because unbindService must receive the same connection object
     * that bindService was given.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = toInterface(binder);
            bound = true;

            // Fires after service and bound are updated, so listeners reacting to the ready event
            // can use the service at once.
            notifyConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
            service = null;

            notifyDisconnected();
        }
    };

    public final String tag = this.getClass().getSimpleName();

    protected ServiceConnector(final @NonNull Context context, final Class<? extends Service> serviceClass,
            final String action) {
        this.serviceClass = serviceClass;
        this.action = action;
        this.context = context.getApplicationContext();
    }

    public boolean isBound() {
        return bound;
    }

    /**
     * Performs start of service and binds to it
     */
    public void start() {
        // Starting the service as well as binding keeps it running on its own, apart from this
        // binding, until stop() calls stopService.
        final Intent intent = new Intent(context, serviceClass);
        context.startService(intent);

        bind();
    }

    /**
     * Does nothing unless a binding is held or pending, so a second call is harmless.
     */
    public void stop() {
        if (bound || bindRequested) {
            // Both steps are needed because a service that is started and also bound is only
            // destroyed once it is both unbound and stopped.
            unbind();

            // stop by exact class
            final Intent intent = new Intent(context, serviceClass);
            context.stopService(intent);
        }
    }

    /**
     * Binds to service
     *
     * @return true if binding succeeded, false otherwise
     */
    public boolean bind() {
        final Intent intent = new Intent(action, null, context, serviceClass);
        final boolean result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Sticky OR: once any call succeeds the flag stays true, even if a later bind() returns
        // false, until unbind() clears it. stop() relies on it to know a binding was requested
        // before any connection callback arrived.
        bindRequested = bindRequested || result;
        return result;
    }

    public void unbind() {
        // Flags are cleared here because Android does not call onServiceDisconnected for an
        // explicit unbind, so no CONNECTOR_NOT_READY event is sent on this path. unbindService
        // throws IllegalArgumentException for a connection that was never bound, which the check
        // in stop() avoids.
        bound = false;
        bindRequested = false;
        context.unbindService(connection);
    }


    //****************************************************************************
    //* IMPLEMENTATION

    protected abstract IServiceInterface toInterface(IBinder binder);

    public void addListener(ConnectorView listener) {
        notifier.registerObserver(listener);
    }

    public void removeListener(ConnectorView listener) {
        notifier.unregisterObserver(listener);
    }

    public void clearListeners() {
        notifier.unregisterAll();
    }

    protected void notifyDisconnected() {
        notifier.notifyDisconnected(this);
    }

    protected void notifyConnected() {
        notifier.notifyConnected(this);
    }

    /**
     * Typed observable of ConnectorView listeners. onEvent hands an event to the listener's
     * render, and the two notify methods wrap the connector in a StateEvent with the matching
     * state.
     */
    private class ServiceNotifier extends EventObservable<ConnectorView, ConnectorView.StateEvent> {
        @Override
        protected void onEvent(ConnectorView observer, ConnectorView.StateEvent event) {
            observer.render(event);
        }

        void notifyConnected(ServiceConnector<IServiceInterface> connector) {
            ConnectorView.StateEvent event =
                    new ConnectorView.StateEvent(ConnectorView.ConnectorState.CONNECTOR_READY, connector);
            dispatch(event);
        }

        void notifyDisconnected(ServiceConnector<IServiceInterface> connector) {
            ConnectorView.StateEvent event =
                    new ConnectorView.StateEvent(ConnectorView.ConnectorState.CONNECTOR_NOT_READY, connector);
            dispatch(event);
        }
    }
}
