package com.fenrera.solmeria.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.app.roombrowser.RoomBrowserActivity;

/**
 * Decides which screen follows the start and the sign-on pages: the one the starting intent names
 * in its "target_page" extra, or the room browser, the main screen.
 */
public class LaunchRouter {

    public static final String EXTRA_TARGET_PAGE = "target_page";

    private static final String TAG = LaunchRouter.class.getSimpleName();

    @NonNull
    private final Intent intent;

    private LaunchRouter(@NonNull Intent intent) {
        this.intent = intent;
    }

    @NonNull
    public static LaunchRouter fromIntent(@NonNull Intent intent) {
        return new LaunchRouter(intent);
    }

    /**
     * Records the target in the intent, so the pages started from it route to the same screen.
     */
    public void prepare() {
        intent.putExtra(EXTRA_TARGET_PAGE, getTargetClass().getName());
    }

    /**
     * The activity the intent names, or the room browser when it names none or an unknown one.
     */
    @NonNull
    public Class<? extends Activity> getTargetClass() {
        final String name = intent.getStringExtra(EXTRA_TARGET_PAGE);
        if (name != null) {
            try {
                return Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException | ClassCastException e) {
                Log.w(TAG, "Unknown target page " + name);
            }
        }
        return RoomBrowserActivity.class;
    }

    /**
     * Hands the extras and data of the starting intent on to the next one.
     */
    public void applyTo(@NonNull Intent target, @Nullable Bundle extras, @Nullable Uri data) {
        if (extras != null) {
            target.putExtras(extras);
        }
        if (data != null) {
            target.setData(data);
        }
    }
}
