package com.fenrera.solmeria.app.action;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Serializable, yet it holds a Bundle, which itself is Parcelable rather than Serializable.
 */
public class PendingAction implements Serializable {
    private final String text;
    private final Bundle extras;

    public PendingAction(String text, Bundle extras) {
        this.text = text;
        this.extras = extras;
    }

    public String getText() {
        return text;
    }

    public Bundle getExtras() {
        // Returns a fresh Bundle built from extras, so callers changing it leave the stored one as
        // it was.
        return new Bundle(extras);
    }
}
