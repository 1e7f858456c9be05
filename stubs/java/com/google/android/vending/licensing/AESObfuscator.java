// Stand-in for com.google.android.vending.licensing.AESObfuscator of the Play licensing library (LVL),
// which is not served here. The ServerManagedPolicy stand-in stores nothing, so nothing is obfuscated.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
