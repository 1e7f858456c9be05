package com.fenrera.solmeria.app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.os.Looper;
import android.widget.EditText;

import com.fenrera.solmeria.Launch;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.pages.SignOnPage;
import com.fenrera.solmeria.app.roombrowser.RoomBrowserActivity;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.stubs.server.ChatServer;
import com.fenrera.solmeria.stubs.server.RoomDirectory;
import com.fenrera.solmeria.stubs.server.TestMember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The room from the launcher: sign on, the room browser, a room, against the stand-in server, with another member
 * driven through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {
    private static final String ROOM = "Lobby";

    private ChatServer server;

    @Before
    public void startServer() throws Exception {
        server = ChatServer.start(ChatServer.BOOTSTRAP_PORT, ChatServer.BOOTSTRAP_PORT + 1);
        server.addAccount("alice", "secret1", "alice@mail.example");
        server.addRoom(ROOM, RoomDirectory.POPULAR);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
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
    public void enteringARoomPutsTheUserInIt() {
        Launch launch = enter();

        waitFor(launch, () -> server.roomSessions().membersOf(ROOM).contains("alice"));
        assertEquals(Collections.singletonList("alice"), server.roomSessions().membersOf(ROOM));
    }

    @Test
    public void theListShowsAMemberWhoJoins() throws Exception {
        Launch launch = enter();
        waitFor(launch, () -> server.roomSessions().membersOf(ROOM).contains("alice"));

        server.roomSessions().join(ROOM, "bob");

        waitFor(launch, () -> shows(launch.current(), "bob"));
    }

    @Test
    public void aSentLineReachesTheOtherMember() throws Exception {
        Launch launch = enter();
        TestMember bob = server.roomSessions().join(ROOM, "bob");
        waitFor(launch, () -> server.roomSessions().membersOf(ROOM).contains("alice"));

        Activity room = launch.current();
        ((EditText) room.findViewById(R.id.input_message_field)).setText("hi bob");
        room.findViewById(R.id.send_message_btn).performClick();

        waitFor(launch, () -> bob.received().contains("alice: hi bob"));
    }

    @Test
    public void theOtherMembersLineShows() throws Exception {
        Launch launch = enter();
        TestMember bob = server.roomSessions().join(ROOM, "bob");
        waitFor(launch, () -> server.roomSessions().membersOf(ROOM).contains("alice"));

        bob.say("hello alice");

        waitFor(launch, () -> shows(launch.current(), "hello alice"));
    }

    @Test
    public void leaveClosesTheScreenAndTheServerDropsTheUser() throws Exception {
        Launch launch = enter();
        waitFor(launch, () -> server.roomSessions().membersOf(ROOM).contains("alice"));
        Activity room = launch.current();

        shadowOf(room).clickMenuItem(Menu.FIRST + 3);

        waitFor(launch, () -> room.isFinishing() && server.roomSessions().membersOf(ROOM).isEmpty());
    }

    @Test
    public void aRoomsMessageOfTheDayShowsAndOkJoins() {
        server.roomSessions().setMotd(ROOM, "Be nice here");
        Launch launch = enter();
        RoomActivity room = (RoomActivity) launch.current();

        waitFor(launch, () -> motd(room) != null && motd(room).isShowing());
        assertTrue(server.roomSessions().membersOf(ROOM).isEmpty());
        motd(room).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(launch, () -> server.roomSessions().membersOf(ROOM).contains("alice"));
    }

    private static AlertDialog motd(RoomActivity room) {
        DialogFragment dialog = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("motd_dialog_tag");
        return dialog == null ? null : (AlertDialog) dialog.getDialog();
    }

    /** Whether a shown view's text holds the given text. */
    private static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** The room browser's card of the room. */
    private static View card(View view) {
        if (view.getId() == R.id.room_name && ROOM.equals(((TextView) view).getText().toString())) {
            while (!(view.getParent() instanceof RecyclerView))
                view = (View) view.getParent();
            return view;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View card = card(((ViewGroup) view).getChildAt(i));
                if (card != null)
                    return card;
            }
        return null;
    }

    private Launch enter() {
        Launch launch = Launch.fromLauncher();
        SignOnPage page = (SignOnPage) launch.current();
        ((EditText) page.findViewById(R.id.edt_username)).setText("alice");
        ((EditText) page.findViewById(R.id.edt_password)).setText("secret1");
        page.onSignOnButtonClicked(null);
        waitFor(launch, () -> launch.current() instanceof RoomBrowserActivity);
        Activity browser = launch.current();
        waitFor(launch, () -> card(browser.getWindow().getDecorView()) != null);
        card(browser.getWindow().getDecorView()).performClick();
        waitFor(launch, () -> launch.current() instanceof RoomActivity);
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
