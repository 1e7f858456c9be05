package com.fenrera.solmeria.app.connector.room;

import android.content.Context;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.connector.ServiceConnector;
import com.fenrera.solmeria.service.room.RoomService;
import com.fenrera.solmeria.service.room.RoomServiceBinder;

/**
 * Abstraction layer over {@link RoomService} android service interface which handles {@link ServiceConnection}
 * internally. Removes any need of using anonymous class of {@link ServiceConnection} for getting {@link IBinder}
 * interface.
 */
public class RoomServiceConnector extends ServiceConnector<RoomServiceBinder> {
    public static final String TAG = "CFApp:Comm:" + RoomServiceConnector.class.getSimpleName();

    public RoomServiceConnector(@NonNull Context context) {
        // The binder class name serves as the bind action, matching the other connectors.
        super(context, RoomService.class, RoomServiceBinder.class.getName());
    }

    protected RoomServiceBinder toService(IBinder binder) {
        return (RoomServiceBinder) binder;
    }

    /**
     * Null until connected, and again after a disconnect.
     */
    public RoomServiceBinder getService() {
        return service;
    }

    /**
     * Same as {@link #isBound()}, as the solmeria connector has it.
     */
    public boolean isConnected() {
        return isBound();
    }

    @Override
    protected RoomServiceBinder toInterface(IBinder binder) {
        return toService(binder);
    }
}
