/*
 * Loads the GlNative library when the device passes an API-level and ABI check, and exposes its
 * PBO pixel-read call. loadNativeLibrary must have returned true before glReadPixelsPBO is used,
 * since calling an unloaded native method throws UnsatisfiedLinkError.
 */
package com.solmeria.live.gl.utils;

import android.os.Build;

import com.solmeria.live.log.Log;

/**
 * Class to provide access to native OpenGL helpers
 */
public class GLNative {
    private static final String TAG = GLNative.class.getSimpleName();

    private static final String ARM64_ABI = "arm64-v8a";

    public static boolean loadNativeLibrary() {
        boolean result = false;
        try {
            // Loads on API 18 and up, except on API below 21 when the first supported ABI is
            // arm64-v8a.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    //Skip ARM64 devices below 5.0
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    || !ARM64_ABI.equalsIgnoreCase(Build.SUPPORTED_ABIS[0]))) {
                loadLibrary();
                result = true;
            }
        } catch (Throwable ex) {
            // Any Throwable, such as UnsatisfiedLinkError from a missing library, is only logged,
            // so the method returns false instead of failing.
            Log.d(TAG, "Error during GlNative loading", ex);
        }
        return result;
    }

    private static void loadLibrary() {
        System.loadLibrary("GlNative");
    }

    //Read pixels into the bound PBO buffer
    public native static void glReadPixelsPBO(int x, int y, int width, int height,
                                              int format, int type, int offset);
}
