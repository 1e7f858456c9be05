/*
 * On each token refresh, posts a peer-to-peer notification with a fixed text through
 * NotificationSender; no token is fetched or stored here.
 */
package com.fenrera.solmeria.gcm;

import com.fenrera.solmeria.notification.NotificationSender;
import com.google.android.gms.iid.InstanceIDListenerService;

public class InstanceIDService extends InstanceIDListenerService {

    private static final String TAG = InstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        NotificationSender.sendP2PNotification(this, "Token Received!");
    }

}
