// Stand-in for com.google.android.gms.gcm.GcmListenerService of play-services-gcm, which is not served here.
// A started intent with a GCM message ("com.google.android.c2dm.intent.RECEIVE") is handed to the callbacks
// by its "message_type"; nothing else of the GCM client is here.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, String error) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            final Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            final String messageType = extras.getString("message_type");
            extras.remove("message_type");
            if ("deleted_messages".equals(messageType)) {
                onDeletedMessages();
            } else if ("send_event".equals(messageType)) {
                onMessageSent(extras.getString("google.message_id"));
            } else if ("send_error".equals(messageType)) {
                onSendError(extras.getString("google.message_id"), extras.getString("error"));
            } else {
                final String from = extras.getString("from");
                extras.remove("from");
                onMessageReceived(from, extras);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
