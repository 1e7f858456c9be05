/*
 * Binds to SolmeriaService with the AbstractServiceBinder class name as its action and keeps one
 * ProfileListener registered on the binder. addListener(ProfileListener) replaces the stored
 * listener and moves its registration. After a connection, notifyConnected registers the stored
 * listener. While unbound the listener is only remembered.
 */
package com.fenrera.solmeria.app.connector.solmeria;

import android.content.Context;
import android.os.IBinder;

import com.fenrera.solmeria.app.connector.ServiceConnector;
import com.fenrera.solmeria.service.AbstractServiceBinder;
import com.fenrera.solmeria.service.SolmeriaService;
import com.fenrera.solmeria.service.profile.ProfileListener;

/**
 * Abstraction layer over Solmeria android service interface which handles {@link ServiceConnection} internally.
 * Removes any need of using anonymous class of {@link ServiceConnection}
 * for getting {@link IBinder} interface.
 */
public class SolmeriaServiceConnector extends ServiceConnector<AbstractServiceBinder> {

    /**
     * The single profile listener; unlike the ConnectorView listeners of the base class, setting a
     * new one replaces it.
     */
    private ProfileListener profileListener;

    public SolmeriaServiceConnector(Context context) {
        super(context, SolmeriaService.class, AbstractServiceBinder.class.getName());
    }

    @Override
    protected void notifyConnected() {
        super.notifyConnected();
        // Runs after the base ready event so a listener stored before connecting reaches the new
        // binder.
        attachListener();
    }

    protected AbstractServiceBinder toSolmeriaService(IBinder binder) {
        return (AbstractServiceBinder) binder;
    }

    public AbstractServiceBinder getService() {
        return service;
    }

    /**
     * @deprecated, use {@link SolmeriaServiceConnector#isBound()}
     */
    @Deprecated
    public boolean isConnected() {
        return isBound();
    }

    private boolean attachListener() {
        boolean attached = false;

        // Returns false and registers nothing unless connected and a listener is stored.
        if (bound && service != null) {
            if (profileListener != null) {
                service.addProfileListener(profileListener);
                attached = true;
            }
        }

        return attached;
    }

    private boolean detachListener() {
        boolean detached = false;

        if (bound && service != null) {
            if (profileListener != null) {
                service.removeProfileListener(profileListener);
                detached = true;
            }
        }

        return detached;
    }

    @Override
    protected AbstractServiceBinder toInterface(IBinder binder) {
        return toSolmeriaService(binder);
    }

    /**
     * Overload distinct from the base addListener(ConnectorView). Passing the current listener
     * does nothing, a new non-null one detaches the old before attaching, and null detaches and
     * clears.
     */
    public void addListener(ProfileListener listener) {
        if (listener != profileListener) {
            if (listener != null) {
                detachListener();

                profileListener = listener;
                attachListener();
            } else {
                detachListener();

                profileListener = null;
            }
        }
    }
}
