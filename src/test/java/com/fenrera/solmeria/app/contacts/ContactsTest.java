package com.fenrera.solmeria.app.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.fenrera.solmeria.Launch;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.pages.SignOnPage;
import com.fenrera.solmeria.app.roombrowser.RoomBrowserActivity;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.stubs.server.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Contacts from the launcher: sign on, then the drawer's Contacts, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private ChatServer server;

    @Before
    public void startServer() throws Exception {
        server = ChatServer.start(ChatServer.BOOTSTRAP_PORT, ChatServer.BOOTSTRAP_PORT + 1);
        server.addAccount("alice", "secret1", "alice@mail.example");
        server.addAccount("bob", "secret2", "bob@mail.example");
    }

    @After
    public void stopServer() {
        SessionManager.getInstance().disconnect();
        long end = System.nanoTime() + 5_000_000_000L;
        while (SessionManager.getInstance().getNetworkStatus().getCode() != 0 && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        ChatServer.stop();
    }

    @Test
    public void contactsListAContactTheServerHolds() throws Exception {
        server.contacts().addContact("alice", "bob");
        Launch launch = signOn("alice", "secret1");

        waitFor(launch, () -> SessionManager.getInstance().getBillingOrders().hasDetails("bob"));
    }

    private static Launch signOn(String nick, String password) {
        Launch launch = Launch.fromLauncher();
        SignOnPage page = (SignOnPage) launch.current();
        ((EditText) page.findViewById(R.id.edt_username)).setText(nick);
        ((EditText) page.findViewById(R.id.edt_password)).setText(password);
        page.onSignOnButtonClicked(null);
        waitFor(launch, () -> launch.current() instanceof RoomBrowserActivity);
        return launch;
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
