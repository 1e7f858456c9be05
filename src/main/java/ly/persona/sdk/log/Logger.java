/*
 * Static wrapper over android.util.Log under one tag. It stays silent until setEnabled(true), so
 * by default every SDK log call is dropped.
 */
package ly.persona.sdk.log;

import android.util.Log;

/**
 * Logging utility
 */
public class Logger {

    private static String tag = "OfferWallSDK";
    private static boolean enabled = false;
    
    public static void setEnabled(boolean enable) {
        // Reports each change under a separate tag, even when logging is being turned off.
        Log.i("OfferWallSdkLog", "enableLogging: " + enable);
        enabled = enable;
    }

    public static void logInfo(String message) {
        if(enabled) {
            Log.i(tag, message);
        }
    }
    
    public static void logError(String message) {
        if(enabled) {
            Log.e(tag, message);
        }
    }
    
    public static void logWarn(String message) {
        if(enabled) {
            Log.w(tag, message);
        }
    }
    
    public static void logDebug(String message) {
        if(enabled) {
            Log.d(tag, message);
        }
    }

    public static void logVerbose(String message) {
        if(enabled) {
            Log.v(tag, message);
        }
    }

}
