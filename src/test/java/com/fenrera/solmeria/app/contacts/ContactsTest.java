package com.fenrera.solmeria.app.contacts;

import static com.fenrera.solmeria.Launch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrera.solmeria.Launch;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.navigation.NavigationItem;
import com.fenrera.solmeria.app.dialogs.ContextMenuAdapter;
import com.fenrera.solmeria.app.im.conversations.ConversationsActivity;
import com.fenrera.solmeria.app.pages.SignOnPage;
import com.fenrera.solmeria.app.room.RoomActivity;
import com.fenrera.solmeria.app.roombrowser.RoomBrowserActivity;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.userdetail.UserDetailActivity;
import com.fenrera.solmeria.stubs.server.ChatServer;
import com.fenrera.solmeria.stubs.solmerianet.Wire;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        Launch.endSession();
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

    @Test
    public void addingANickPutsItOnTheServersListAndTheScreensAnUnknownOneIsAnsweredAsSuch() {
        Launch launch = signOn("alice", "secret1");
        ContactListAdapter all = openContacts(launch, ContactListFragment.ShowMode.ALL);

        addContact(launch, "bob");
        waitFor(launch, () -> all.getCount() == 1);
        assertEquals("bob", all.getContact(0).getDisplayName());
        assertEquals(Arrays.asList("bob"), server.contacts().contactsOf("alice"));

        String offline = launch.current().getString(R.string.msg_contact_is_offline);
        waitFor(launch, () -> offline.equals(ShadowToast.getTextOfLatestToast()));

        addContact(launch, "nobody");
        String unknown = launch.current().getString(R.string.err_no_user_with_nickname);
        waitFor(launch, () -> unknown.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, all.getCount());
    }

    @Test
    public void blockingAContactPutsItOnTheServersBlockedListAndTheMenuThenOffersUnblock() throws Exception {
        server.contacts().addContact("alice", "bob");
        Launch launch = signOn("alice", "secret1");
        ContactListAdapter all = openContacts(launch, ContactListFragment.ShowMode.ALL);
        waitFor(launch, () -> all.getCount() == 1);

        chooseFromMenu(launch, all, 0, R.string.menu_block_user);

        waitFor(launch, () -> server.contacts().blockedOf("alice").equals(Arrays.asList("bob")));
        assertTrue(menuOf(launch, all, 0).contains(R.string.menu_unblock_user));
    }

    @Test
    public void removingAContactTakesItOffTheServersListAndTheScreens() throws Exception {
        server.contacts().addContact("alice", "bob");
        Launch launch = signOn("alice", "secret1");
        ContactListAdapter all = openContacts(launch, ContactListFragment.ShowMode.ALL);
        waitFor(launch, () -> all.getCount() == 1);

        chooseFromMenu(launch, all, 0, R.string.menu_remove_from_contacts);

        waitFor(launch, () -> server.contacts().contactsOf("alice").isEmpty());
        waitFor(launch, () -> all.getCount() == 0);
    }

    @Test
    public void aContactsMenuOpensTheirProfileWithTheirLocation() throws Exception {
        server.contacts().addContact("alice", "bob");
        server.contacts().setLocation("bob", "Lisbon");
        Launch launch = signOn("alice", "secret1");
        ContactListAdapter all = openContacts(launch, ContactListFragment.ShowMode.ALL);
        waitFor(launch, () -> all.getCount() == 1);

        chooseFromMenu(launch, all, 0, R.string.menu_view_profile);
        launch.follow();

        assertTrue(launch.current() instanceof UserDetailActivity);
        waitFor(launch, () -> launch.visibleTexts().contains("bob"));
        waitFor(launch, () -> launch.visibleTexts().stream().anyMatch(text -> text.endsWith(", Lisbon")));
    }

    @Test
    public void reportAbuseReachesTheWebStandInWithThatNick() throws Exception {
        server.contacts().addContact("alice", "bob");
        Launch launch = signOn("alice", "secret1");
        ContactListAdapter all = openContacts(launch, ContactListFragment.ShowMode.ALL);
        waitFor(launch, () -> all.getCount() == 1);

        chooseFromMenu(launch, all, 0, R.string.menu_report_abuse);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(launch, () -> !server.contacts().reportersOf("bob").isEmpty());
    }

    /** The titles of a contact's long-press menu. */
    static List<Integer> menuOf(Launch launch, ContactListAdapter list, int position) {
        ListView contacts = null;
        for (Fragment pages : ((ContactsActivity) launch.current()).getSupportFragmentManager().getFragments()) {
            for (Fragment f : pages.getChildFragmentManager().getFragments()) {
                if (((ContactListFragment) f).getListAdapter() == list) {
                    contacts = ((ContactListFragment) f).getListView();
                }
            }
        }
        contacts.getOnItemLongClickListener().onItemLongClick(contacts, null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<Integer> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((ContextMenuAdapter.ContextMenuItem) menu.getAdapter().getItem(i)).titleResId);
        }
        return titles;
    }

    static void chooseFromMenu(Launch launch, ContactListAdapter list, int position, int title) {
        int item = menuOf(launch, list, position).indexOf(title);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Contacts page's + button and its name dialog. */
    static void addContact(Launch launch, String nick) {
        launch.current().findViewById(R.id.add_contact_floating_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.enter_value_field)).setText(nick);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
    public static Socket signOnElsewhere(String nick, String password) throws Exception {
        Socket socket = new Socket(ChatServer.HOST, ChatServer.BOOTSTRAP_PORT + 1);
        Wire.out(Wire.HELLO).writeTo(socket.getOutputStream());
        Wire.readFrame(socket.getInputStream());
        Wire.out(Wire.SIGN_ON).writeString(nick).writeString(password).writeBytes(null).writeTo(socket.getOutputStream());
        while (Wire.type(Wire.readFrame(socket.getInputStream())) != Wire.SIGNED_ON) {
            // the handshake's other messages
        }
        return socket;
    }

    public static Launch signOn(String nick, String password) {
        Launch launch = Launch.fromLauncher();
        SignOnPage page = (SignOnPage) launch.current();
        ((EditText) page.findViewById(R.id.edt_username)).setText(nick);
        ((EditText) page.findViewById(R.id.edt_password)).setText(password);
        page.onSignOnButtonClicked(null);
        waitFor(launch, () -> launch.current() instanceof RoomBrowserActivity);
        return launch;
    }

    @Test
    public void theMenusVisibleListReachesTheServerAndTheMenuThenOffersRemoval() throws Exception {
        server.contacts().addContact("alice", "bob");
        Launch launch = signOn("alice", "secret1");
        ContactListAdapter all = openContacts(launch, ContactListFragment.ShowMode.ALL);
        waitFor(launch, () -> all.getCount() == 1);

        chooseFromMenu(launch, all, 0, R.string.menu_add_to_visible);

        waitFor(launch, () -> server.contacts().visibleOf("alice").equals(Arrays.asList("bob")));
        assertTrue(menuOf(launch, all, 0).contains(R.string.menu_remove_from_visible));
    }

    @Test
    public void addingAContactAgainIsAnsweredAsAlreadyAContact() throws Exception {
        server.contacts().addContact("alice", "bob");
        Launch launch = signOn("alice", "secret1");
        ContactListAdapter all = openContacts(launch, ContactListFragment.ShowMode.ALL);
        waitFor(launch, () -> all.getCount() == 1);

        addContact(launch, "bob");

        TextInputLayout input = (TextInputLayout) ShadowDialog.getLatestDialog().findViewById(R.id.enter_value_input_layout);
        assertEquals(launch.current().getString(R.string.err_contact_already_in_contacts), String.valueOf(input.getError()));
    }

    @Test
    public void tappingAnOnlineContactOpensTheChatWithThem() throws Exception {
        server.contacts().addContact("alice", "bob");
        try (Socket bob = signOnElsewhere("bob", "secret2")) {
            Launch launch = signOn("alice", "secret1");
            ContactListAdapter online = openContacts(launch, ContactListFragment.ShowMode.ONLINE);
            waitFor(launch, () -> online.getCount() == 1);

            tap(launch, online, 0);

            assertTrue(launch.current() instanceof ConversationsActivity);
            assertTrue(launch.current().findViewById(R.id.chat_log_list) != null);
            assertTrue(launch.visibleTexts().contains("bob"));
        }
    }

    @Test
    public void aFavouriteRoomIsOnlineAndATapEntersIt() {
        server.addRoom("Lisbon Lounge");
        server.rooms().addFavorite("alice", "Lisbon Lounge");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        Launch launch = signOn("alice", "secret1");
        ContactListAdapter online = openContacts(launch, ContactListFragment.ShowMode.ONLINE);
        waitFor(launch, () -> online.getCount() == 1);

        tap(launch, online, 0);

        assertTrue(launch.current() instanceof RoomActivity);
        waitFor(launch, () -> server.roomSessions().membersOf("Lisbon Lounge").contains("alice"));
    }

    /** A tap on a row of the page that shows the given list, then the screens it starts. */
    static void tap(Launch launch, ContactListAdapter list, int position) {
        for (Fragment pages : ((ContactsActivity) launch.current()).getSupportFragmentManager().getFragments()) {
            for (Fragment f : pages.getChildFragmentManager().getFragments()) {
                if (((ContactListFragment) f).getListAdapter() == list) {
                    ((ContactListFragment) f).getListView().performItemClick(null, position, position);
                }
            }
        }
        launch.follow();
    }

}
