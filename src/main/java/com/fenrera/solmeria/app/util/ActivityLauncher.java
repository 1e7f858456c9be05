package com.fenrera.solmeria.app.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;
import android.view.WindowManager;

/**
 * Window set-up shared by the older pages: phones are held in portrait, the window is hardware
 * accelerated and the keyboard does not cover the fields.
 */
public class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void onActivityCreated(@NonNull Activity activity) {
        // Phones are held in portrait, using the sensor to pick the orientation; tablets rotate
        // freely.
        if (!AppUtils.isTablet(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    public static void configureWindow(@NonNull Activity activity) {
        try {
            int hwAccelFlag = WindowManager.LayoutParams.class.getField("FLAG_HARDWARE_ACCELERATED").getInt(null);
            activity.getWindow().setFlags(hwAccelFlag, hwAccelFlag);
        } catch (Throwable e) {
            // window flags stay unchanged if the flag cannot be read
        }
    }

    public static void configureTheme(@NonNull Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void configureLayout(@NonNull Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
