package com.fenrera.solmeria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.stubs.server.ChatServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the program under Robolectric as Android does: the manifest's application is already
 * created by the runner; this starts the launcher activity and then every activity that the
 * running ones start, until none is left to start.
 */
public final class Launch {
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Starts the launcher (the manifest's MAIN/LAUNCHER activity) and follows the screens it opens. */
    public static Launch fromLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        if (launcher == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        main.setClassName(RuntimeEnvironment.getApplication(), launcher.activityInfo.name);
        Launch launch = new Launch();
        launch.start(main);
        return launch.follow();
    }

    /** Starts the activities that the running ones asked for, one after another. */
    public Launch follow() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 20; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (ActivityController<? extends Activity> c : started) {
                Intent fromActivity = shadowOf(c.get()).getNextStartedActivity();
                if (next == null && fromActivity != null) {
                    next = fromActivity;
                }
            }
            if (next == null) {
                break;
            }
            start(next);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return this;
    }

    /** Presses back on the current activity; once it finishes, it is stopped and destroyed as Android does. */
    public Launch back() {
        Activity current = current();
        current.onBackPressed();
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == current && current.isFinishing()) {
                c.pause().stop().destroy();
            }
        }
        return follow();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            started.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest activity that is still running. */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        throw new IllegalStateException("no activity is running");
    }

    /** The texts that the current screen shows, in layout order. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(current().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lets the session's own threads and the main looper run until the condition holds. */
    public static void waitFor(Launch launch, BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; screen shows " + launch.visibleTexts(), System.nanoTime() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            launch.follow();
        }
    }

    /** The app's statics outlive a test: the session is closed as the sign-on page's cancel closes it, then the stand-in server stops. */
    public static void endSession() {
        SessionManager.getInstance().disconnect();
        long end = System.nanoTime() + 5_000_000_000L;
        while (SessionManager.getInstance().getNetworkStatus().getCode() != 0 && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        ChatServer.stop();
    }
}
