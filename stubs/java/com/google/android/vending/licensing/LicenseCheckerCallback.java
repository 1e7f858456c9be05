// Stand-in for com.google.android.vending.licensing.LicenseCheckerCallback of the Play licensing library (LVL),
// which is not served here.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
