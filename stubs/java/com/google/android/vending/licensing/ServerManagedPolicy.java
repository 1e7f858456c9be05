// Stand-in for com.google.android.vending.licensing.ServerManagedPolicy of the Play licensing library (LVL),
// which is not served here. The LicenseChecker stand-in never asks a policy, so it keeps no state.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {

    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
