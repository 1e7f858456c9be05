// Stand-in for com.pubmatic.sdk.common.utility.POBTimeoutHandler of the PubMatic OpenWrap SDK core, which is not served here.
// Calls the listener on the main thread once the time is up, unless cancelled first.
package com.pubmatic.sdk.common.utility;

import android.os.Handler;
import android.os.Looper;

public class POBTimeoutHandler {

    public interface POBTimeoutHandlerListener {
        void onTimeout();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout;

    public POBTimeoutHandler(final POBTimeoutHandlerListener listener) {
        timeout = new Runnable() {
            @Override
            public void run() {
                listener.onTimeout();
            }
        };
    }

    /** Starts (or restarts) the countdown, in milliseconds. */
    public void start(long durationMillis) {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, durationMillis);
    }

    public void cancel() {
        handler.removeCallbacks(timeout);
    }
}
