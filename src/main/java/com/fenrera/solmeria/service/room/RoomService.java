/*
 * Hosts a RoomManager inside an Android Service. onCreate registers the class with ThreadManager
 * and BackgroundTaskManager, then binds the manager to its service. onBind hands out the manager's
 * facade only for an intent whose action is RoomServiceBinder's class name. onDestroy unbinds
 * first and then unregisters. Failures to bind or unbind are logged and not rethrown.
 */
package com.fenrera.solmeria.service.room;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;

import com.fenrera.solmeria.service.BackgroundTaskManager;
import com.fenrera.solmeria.service.Tags;
import com.fenrera.solmeria.service.ThreadManager;

public class RoomService extends Service {

    private static final String LOG_TAG = Tags.IM_TAG + "." + RoomService.class.getSimpleName();

    private RoomManager controller;

    @Override
    public void onCreate() {
        ThreadManager.register(getClass());
        BackgroundTaskManager.acquireClient(getClass());

        this.controller = new RoomManager(this);
        try {
            this.controller.bindToService();
        }
        catch (Exception error) {
            Log.e(LOG_TAG, "", error);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY_COMPATIBILITY lets the system restart the service after it is killed,
        // without a promise that onStartCommand runs again.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public IBinder onBind(@NonNull Intent intent) {
        // Any other action gets null, which refuses the bind.
        if (RoomServiceBinder.class.getName().equals(intent.getAction())) {
            return controller.getFacade();
        }

        return null;
    }

    @Override
    public void onDestroy() {
        try {
            this.controller.unbindFromService();
        }
        catch (Exception error) {
            Log.e(LOG_TAG, "", error);
        }

        ThreadManager.unregister(getClass());
        BackgroundTaskManager.releaseClient(getClass());
    }
}
