package com.fenrera.solmeria.util;

import android.support.annotation.Nullable;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(@Nullable CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(@Nullable CharSequence text) {
        return !isEmpty(text);
    }
}
