/*
 * Receives GCM downstream messages and turns ordinary ones into stored notification messages that
 * are posted together. onMessageReceived sends each bundle down one path: Intercom pushes go to
 * the Intercom client, bundles of the rich-content type are dropped, and the rest are converted
 * through NotificationPayload, added to the MessageStore, and the whole stored list is posted. The
 * store is state shared across calls, and both onDeletedMessages and the
 * RemoveNotificationBroadcast receiver empty it.
 */
package com.fenrera.solmeria.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.notification.NotificationMessage;
import com.fenrera.solmeria.notification.NotificationPayload;
import com.fenrera.solmeria.notification.NotificationPoster;
import com.google.android.gms.gcm.GcmListenerService;

import io.intercom.android.sdk.push.IntercomPushClient;

public class GcmListenerServiceImpl extends GcmListenerService {

    private static final String TAG = GcmListenerServiceImpl.class.getSimpleName();

    private final IntercomPushClient intercomPushClient = new IntercomPushClient();

    @Override
    public void onMessageSent(@NonNull String msgId) {
    }

    @Override
    public void onSendError(@NonNull String msgId, @NonNull String error) {
    }

    @Override
    public void onMessageReceived(@NonNull String from, @NonNull Bundle data) {
        // The Intercom check comes first, and handled bundles return at once so they never become
        // app notifications.
        if (intercomPushClient.isIntercomPush(data)) {
            intercomPushClient.handlePush(getApplication(), data);
            return;
        }
        // Bundles of the rich-content type are ignored completely by this service.
        if (TokenFetcher.PushPayload.isRichContent(data)) {
            return;
        }
        // Any Throwable from parsing, storing or posting is printed and swallowed, so a malformed
        // bundle cannot crash the service; that message is then lost.
        try {
            NotificationMessage.MessageStore messageStore = new NotificationMessage.MessageStore(this);
            final NotificationPayload payload = new NotificationPayload(data);
            messageStore.add(payload.toMessage(this));

            // Posts every stored message, not only the new one, so the notification reflects the
            // list built up so far.
            NotificationPoster.show(this, messageStore.getMessages(), true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onDeletedMessages() {
        // Clear messages.
        new NotificationMessage.MessageStore(this).clear();
    }

    public static final class RemoveNotificationBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            new NotificationMessage.MessageStore(context).clear();
        }

    }
}
