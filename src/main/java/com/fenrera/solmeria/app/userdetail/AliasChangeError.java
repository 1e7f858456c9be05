/*
 * Carries a failed alias change as an immutable, serializable value. It holds a reason from a
 * fixed set, a message and a retry-after value, and all three are set once at construction.
 */
package com.fenrera.solmeria.app.userdetail;

import java.io.Serializable;

public class AliasChangeError implements Serializable {

    public final Reason reason;
    public final String message;
    public final long retryAfter;

    public AliasChangeError(String message, long retryAfter, Reason reason) {
        this.reason = reason;
        this.message = message;
        this.retryAfter = retryAfter;
    }

    public enum Reason {
        TOO_EARLY,
        NICK_BUSY,
        BAD_WORDS,
        UNAVAILABLE_SYMBOLS,
        UNKNOWN
    }
}
