// Stand-in for com.google.android.vending.licensing.Obfuscator of the Play licensing library (LVL),
// which is not served here. Nothing calls its members.
package com.google.android.vending.licensing;

public interface Obfuscator {
}
