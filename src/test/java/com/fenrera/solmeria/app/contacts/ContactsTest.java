package com.fenrera.solmeria.app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrera.solmeria.Launch;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.navigation.NavigationItem;
import com.fenrera.solmeria.app.pages.SignOnPage;
import com.fenrera.solmeria.app.roombrowser.RoomBrowserActivity;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.stubs.server.ChatServer;
import com.fenrera.solmeria.stubs.solmerianet.Wire;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.Socket;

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
    public void contactsListTheServersContactsOnlineFirst() throws Exception {
        server.addAccount("carol", "secret3", "carol@mail.example");
        server.contacts().addContact("alice", "carol");
        server.contacts().addContact("alice", "bob");
        try (Socket bob = signOnElsewhere("bob", "secret2")) {
            Launch launch = signOn("alice", "secret1");

            ContactListAdapter all = openContacts(launch, ContactListFragment.ShowMode.ALL);

            waitFor(launch, () -> all.getCount() == 2);
            assertEquals("bob", all.getContact(0).getDisplayName());
            assertTrue(all.getContact(0).isOnline());
            assertEquals("carol", all.getContact(1).getDisplayName());
        }
    }

    /** The drawer's Contacts section; the list of the page in the given mode. */
    static ContactListAdapter openContacts(Launch launch, ContactListFragment.ShowMode mode) {
        ListView drawer = (ListView) launch.current().findViewById(R.id.navigation_drawer_list);
        shadowOf(drawer).performItemClick(NavigationItem.CONTACTS.ordinal());
        launch.follow();
        ContactsActivity contacts = (ContactsActivity) launch.current();
        for (Fragment pages : contacts.getSupportFragmentManager().getFragments()) {
            for (Fragment page : pages.getChildFragmentManager().getFragments()) {
                if (ReflectionHelpers.getField(page, "showMode") == mode) {
                    return (ContactListAdapter) ((ContactListFragment) page).getListAdapter();
                }
            }
        }
        throw new AssertionError("no page " + mode);
    }

    /** Another account signed on from elsewhere, as a client does (handshake, then sign-on). */
    static Socket signOnElsewhere(String nick, String password) throws Exception {
        Socket socket = new Socket(ChatServer.HOST, ChatServer.BOOTSTRAP_PORT + 1);
        Wire.out(Wire.HELLO).writeTo(socket.getOutputStream());
        Wire.readFrame(socket.getInputStream());
        Wire.out(Wire.SIGN_ON).writeString(nick).writeString(password).writeBytes(null).writeTo(socket.getOutputStream());
        while (Wire.type(Wire.readFrame(socket.getInputStream())) != Wire.SIGNED_ON) {
            // the handshake's other messages
        }
        return socket;
    }

    static Launch signOn(String nick, String password) {
        Launch launch = Launch.fromLauncher();
        SignOnPage page = (SignOnPage) launch.current();
        ((EditText) page.findViewById(R.id.edt_username)).setText(nick);
        ((EditText) page.findViewById(R.id.edt_password)).setText(password);
        page.onSignOnButtonClicked(null);
        waitFor(launch, () -> launch.current() instanceof RoomBrowserActivity);
        return launch;
    }

    /** Lets the session's own threads and the main looper run until the condition holds. */
    static void waitFor(Launch launch, BooleanSupplier condition) {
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
