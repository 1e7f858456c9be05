package com.fenrera.solmeria.app.userdetail;

import static com.fenrera.solmeria.app.contacts.ContactsTest.signOn;
import static com.fenrera.solmeria.app.contacts.ContactsTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.fenrera.solmeria.Launch;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.navigation.NavigationItem;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.stubs.server.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My profile and other users' profiles from the launcher: sign on, then the drawer, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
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
    public void myProfileShowsMyNickAndTheServersData() {
        Launch launch = signOn("alice", "secret1");

        ListView drawer = (ListView) launch.current().findViewById(R.id.navigation_drawer_list);
        shadowOf(drawer).performItemClick(NavigationItem.PROFILE.ordinal());
        launch.follow();

        waitFor(launch, () -> launch.visibleTexts().contains("alice"));
        // the age from the birth date that the server holds (a new account's: the adult age)
        assertTrue(launch.visibleTexts().contains("18"));
    }
}
