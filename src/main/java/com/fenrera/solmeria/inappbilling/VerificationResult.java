/*
 * An immutable success flag with an optional message.
 */
package com.fenrera.solmeria.inappbilling;

import android.text.TextUtils;

public class VerificationResult {
    private boolean success = false;
    private String message = "";

    /**
     * The field defaults are always replaced here, so message can be null, as when Security passes
     * null; hasMessage is false for both null and empty.
     */
    public VerificationResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public String getMessage() { return message; }
    public boolean hasMessage() { return ! TextUtils.isEmpty(message); }
    public boolean isSuccess() { return success; }
}
