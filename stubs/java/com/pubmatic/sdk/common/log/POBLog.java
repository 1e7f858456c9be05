// Stand-in for com.pubmatic.sdk.common.log.POBLog of the PubMatic OpenWrap SDK core, which is not served here.
// Writes to the Android log; a message with arguments is a String.format pattern.
package com.pubmatic.sdk.common.log;

import android.util.Log;

public final class POBLog {

    private POBLog() {
    }

    public static void debug(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void info(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void warn(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    private static String format(String message, Object... args) {
        return (args == null || args.length == 0) ? message : String.format(message, args);
    }
}
