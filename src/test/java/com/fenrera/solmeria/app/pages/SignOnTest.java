package com.fenrera.solmeria.app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.fenrera.solmeria.Launch;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.roombrowser.RoomBrowserActivity;
import com.fenrera.solmeria.stubs.server.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Sign-on from the launcher, through the program as it joins itself, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOnTest {
    private ChatServer server;

    @Before
    public void startServer() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = ChatServer.start(ChatServer.BOOTSTRAP_PORT, 0);
    }

    @After
    public void stopServer() {
        ChatServer.stop();
    }

    @Test
    public void launcherReachesSignOnAndAnEmptyNickIsRefused() {
        Launch launch = Launch.fromLauncher();
        SignOnPage page = (SignOnPage) launch.current();

        signOn(page, "", "secret1");

        assertEquals(page.getString(R.string.err_no_nickname), field(page, R.id.edt_username).getError().toString());
    }

    @Test
    public void goodPasswordOpensTheMainScreen() {
        server.addAccount("alice", "secret1", "alice@mail.example");
        Launch launch = Launch.fromLauncher();

        signOn((SignOnPage) launch.current(), "alice", "secret1");

        waitFor(launch, () -> launch.current() instanceof RoomBrowserActivity);
        assertEquals(1, server.sessionsOf("alice"));
    }

    private static void signOn(SignOnPage page, String nick, String password) {
        field(page, R.id.edt_username).setText(nick);
        field(page, R.id.edt_password).setText(password);
        page.onSignOnButtonClicked(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText field(Activity page, int id) {
        return (EditText) page.findViewById(id);
    }

    /** Lets the session's own threads and the main looper run until the condition holds. */
    private static void waitFor(Launch launch, BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            launch.follow();
        }
    }
}
