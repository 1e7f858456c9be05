// Stand-in for com.google.android.vending.licensing.Policy of the Play licensing library (LVL),
// which is not served here: only the reason code the LicenseChecker stand-in answers with.
package com.google.android.vending.licensing;

public interface Policy {

    /** The licence server says the user is not licensed. */
    int NOT_LICENSED = 0x0231;
}
