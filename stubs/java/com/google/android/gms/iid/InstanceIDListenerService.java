// Stand-in for com.google.android.gms.iid.InstanceIDListenerService of play-services-iid, which is not served here.
// No token is ever issued, so nothing calls onTokenRefresh but the app itself.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
