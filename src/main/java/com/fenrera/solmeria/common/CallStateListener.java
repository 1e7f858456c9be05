package com.fenrera.solmeria.common;

import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Tells its callback when a phone call starts (ringing or off hook) and when the phone is idle
 * again. The callback may hear the same state more than once.
 */
public class CallStateListener extends PhoneStateListener {

    public interface Callback {
        void onCallStarted();

        void onCallEnded();
    }

    @NonNull
    private final Callback callback;

    public CallStateListener(@NonNull Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            callback.onCallEnded();
        } else {
            callback.onCallStarted();
        }
    }
}
