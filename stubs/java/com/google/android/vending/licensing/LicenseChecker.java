// Stand-in for com.google.android.vending.licensing.LicenseChecker of the Play licensing library (LVL),
// which is not served here. It always refuses: it answers as a licence server that says "not licensed".
// No key, cached answer or setting lets the check pass.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    /**
     * The answer is always "not licensed" (Policy.NOT_LICENSED), handed to dontAllow.
     */
    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    /**
     * Nothing is bound, so there is nothing to release.
     */
    public synchronized void onDestroy() {
    }
}
