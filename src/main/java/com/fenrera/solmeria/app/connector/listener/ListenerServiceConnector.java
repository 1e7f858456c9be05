/*
 * Binds to SolmeriaService with the AbstractClientBinder class name as its action and treats the
 * returned binder as an AbstractClientBinder. It keeps at most one ResultListener and one
 * EventListener. Each setter swaps the stored listener and moves its registration on the binder,
 * and notifyConnected registers whichever listeners were stored before the connection came up.
 * Attach and detach do nothing while unbound, so listeners set early are only remembered until the
 * connect callback.
 */
package com.fenrera.solmeria.app.connector.listener;

import android.content.Context;
import android.os.IBinder;

import com.fenrera.solmeria.app.connector.ServiceConnector;
import com.fenrera.solmeria.service.AbstractClientBinder;
import com.fenrera.solmeria.service.SolmeriaService;
import com.fenrera.solmeria.service.connection.EventListener;
import com.fenrera.solmeria.service.connection.ResultListener;

/**
 * Abstraction layer over Solmeria android service interface which handles {@link ServiceConnection} internally.
 * Removes any need of using anonymous class of {@link ServiceConnection}
 * for getting {@link IBinder} interface.
 */
public class ListenerServiceConnector extends ServiceConnector<AbstractClientBinder> {

    /**
     * Registered on the binder through addEventListener.
     */
    private ResultListener eventListener = null;
    /**
     * Registered on the binder through addStateListener.
     */
    private EventListener messageListener = null;

    public ListenerServiceConnector(Context context) {
        super(context, SolmeriaService.class, AbstractClientBinder.class.getName());
    }

    /**
     * The base ready event goes out first, then the stored listeners are registered on the freshly
     * connected binder.
     */
    @Override
    protected void notifyConnected() {
        super.notifyConnected();

        attachEventListener();
        attachMessageListener();
    }

    /**
     * Plain cast; a binder of another type, such as a proxy for a service in another process,
     * makes it throw ClassCastException.
     */
    protected AbstractClientBinder toService(IBinder binder) {
        return (AbstractClientBinder) binder;
    }

    public AbstractClientBinder getService() {
        return service;
    }

    /**
     * @deprecated, use {@link ListenerServiceConnector#isBound()}
     */
    @Deprecated
    public boolean isConnected() {
        return isBound();
    }

    private boolean attachEventListener() {
        boolean attached = false;

        // Returns true only when a binder is connected and a listener is stored. Otherwise nothing
        // is registered now, and notifyConnected registers it on the next connection.
        if (bound && service != null) {
            if (eventListener != null) {
                service.addEventListener(eventListener);
                attached = true;
            }
        }

        return attached;
    }

    private boolean detachEventListener() {
        boolean detached = false;

        if (bound && service != null) {
            if (eventListener != null) {
                service.removeEventListener(eventListener);
                detached = true;
            }
        }

        return detached;
    }

    @Override
    protected AbstractClientBinder toInterface(IBinder binder) {
        return toService(binder);
    }

    /**
     * Setting the same instance again does nothing. A new non-null listener first detaches the old
     * one, then is stored and attached; null only detaches and clears. Example: with A registered
     * while connected, setEventListener(B) removes A and adds B; while unbound, B is just stored.
     */
    public void setEventListener(ResultListener listener) {
        if (listener != eventListener) {
            if (listener != null) {
                detachEventListener();

                eventListener = listener;
                attachEventListener();
            } else {
                detachEventListener();

                eventListener = null;
            }
        }
    }

    private boolean attachMessageListener() {
        boolean attached = false;

        if (bound && service != null) {
            if (messageListener != null) {
                service.addStateListener(messageListener);
                attached = true;
            }
        }

        return attached;
    }

    private boolean detachMessageListener() {
        boolean detached = false;

        if (bound && service != null) {
            if (messageListener != null) {
                service.removeStateListener(messageListener);
                detached = true;
            }
        }

        return detached;
    }

    /**
     * Same replace logic as setEventListener, applied to the state listener through
     * addStateListener and removeStateListener.
     */
    public void setMessageListener(EventListener listener) {
        if (listener != messageListener) {
            if (listener != null) {
                detachMessageListener();

                messageListener = listener;
                attachMessageListener();
            } else {
                detachMessageListener();

                messageListener = null;
            }
        }
    }

}
