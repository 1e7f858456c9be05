/*
 * Wraps Android's Base64 for strings. Encoding returns null or empty input unchanged. Decoding
 * maps null to a caller-chosen fallback, which is the empty string in decodeSafe, and maps
 * malformed input to the same fallback instead of throwing. The default flags give URL-safe output
 * on one line. trimUnderscores is a separate helper that strips leading and trailing '_'
 * characters.
 */
package com.fenrera.solmeria.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

public class Base64Utils {
    /**
     * URL_SAFE uses '-' and '_' in place of '+' and '/'; NO_WRAP leaves out line terminators.
     */
    private static int DEFAULT_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    @Nullable
    public static String encode(@Nullable String value) {
        return encodeWithFlags(value, DEFAULT_FLAGS);
    }

    @Nullable
    public static String encodeWithFlags(@Nullable String value, int flags) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        // getBytes() uses the platform default charset, so text only round-trips when it is
        // decoded with the same charset.
        return Base64.encodeToString(value.getBytes(), flags);
    }

    @NonNull
    public static String decodeSafe(@Nullable String value) {
        return decodeWithFallback(value, DEFAULT_FLAGS, "");
    }

    @NonNull
    public static String decodeWithFallback(@Nullable String value, int flags, @NonNull String fallback) {
        if (value == null) {
            return fallback;
        }

        // Empty input is returned as is and never reaches the decoder.
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        String result = value;
        try {
            result = new String(Base64.decode(value, flags));
        } catch (IllegalArgumentException ignore) {
            result = fallback;
        }

        return result;
    }

    @NonNull
    public static String trimUnderscores(@NonNull String value) {
        int start = 0;
        int end = value.length();
        // Example: "__ab_" stops with start 2 and end 4, giving "ab". An all-underscore string
        // ends with start equal to end and yields "".
        while (start < end && value.charAt(start) == '_') {
            start += 1;
        }

        while (start < end && value.charAt(end - 1) == '_') {
            end -= 1;
        }

        return value.substring(start, end);
    }

}
