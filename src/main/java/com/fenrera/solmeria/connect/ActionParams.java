package com.fenrera.solmeria.connect;

import android.support.annotation.NonNull;

/**
 * An event sent by a contact: its text, code, extra value and kind (the flags that select how it
 * is handled).
 */
public class ActionParams {

    @NonNull
    private final String text;
    private final int code;
    private final int extra;
    private final int flags;

    public ActionParams(@NonNull String text, int code, int extra, int flags) {
        this.text = text;
        this.code = code;
        this.extra = extra;
        this.flags = flags;
    }

    @NonNull
    public String getText() {
        return text;
    }

    public int getCode() {
        return code;
    }

    public int getExtra() {
        return extra;
    }

    public int getFlags() {
        return flags;
    }
}
