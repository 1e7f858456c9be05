/*
 * Encodes a string to Base64 or decodes Base64 back to a string through android.util.Base64, using
 * URL-safe, unwrapped output unless other flags are passed.
 */
package com.fenrera.solmeria.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

public class Base64Wrapper {


    /**
     * URL_SAFE uses '-' and '_' instead of '+' and '/', and NO_WRAP omits line breaks; decoding
     * must use the same flags as encoding.
     */
    private static int DEFAULT_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    private String value;
    private int flags;

    public Base64Wrapper(String value) {
        this(value, DEFAULT_FLAGS);
    }

    public Base64Wrapper(String value, int flags) {
        this.value = value;
        this.flags = flags;
    }

    @NonNull
    public String encode() {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String result = "";
        try {
            // Bytes come from the platform default charset.
            result = Base64.encodeToString(value.getBytes(), flags);
        } catch (AssertionError e) {
        }
        return result;
    }

    @NonNull
    public String decode() {
        return decode("");
    }

    /**
     * A null or empty value returns "" rather than fallback; only malformed Base64 returns
     * fallback, and a null fallback becomes "".
     */
    @NonNull
    public String decode(@Nullable String fallback) {
        if (fallback == null) {
            fallback = "";
        }
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return new String(Base64.decode(value, flags));
        }  catch (IllegalArgumentException e) {
        }
        return fallback;
    }
}
