package com.fenrera.solmeria.notification;

import static com.fenrera.solmeria.Launch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.fenrera.solmeria.Launch;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.SendDebugLogActivity;
import com.fenrera.solmeria.app.im.conversations.ConversationsActivity;
import com.fenrera.solmeria.app.pages.SignOnPage;
import com.fenrera.solmeria.app.room.RoomActivity;
import com.fenrera.solmeria.app.roombrowser.RoomBrowserActivity;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.gcm.GcmListenerServiceImpl;
import com.fenrera.solmeria.stubs.server.ChatServer;
import com.fenrera.solmeria.stubs.server.RoomDirectory;
import com.fenrera.solmeria.stubs.server.ServerEvents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Notifications from the launcher, signed on against the stand-in server: each is posted as the program posts it,
 * and its tap opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private ChatServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = ChatServer.start(ChatServer.BOOTSTRAP_PORT, ChatServer.BOOTSTRAP_PORT + 1);
    }

    @After
    public void stopServer() {
        Launch.endSession();
    }

    @Test
    public void aPushOnTheListenerServiceOpensTheChatWithItsSender() throws Exception {
        Launch launch = signedOn("alice");

        // the host starts the listener service with the push's intent
        Robolectric.buildService(GcmListenerServiceImpl.class, push("bob", null)).create().startCommand(0, 1);

        Notification posted = posted(1002);
        assertEquals("bob: hi alice", shadowOf(posted).getContentText().toString());
        posted.contentIntent.send();
        launch.follow();
        assertTrue(launch.current() instanceof ConversationsActivity);
        assertEquals("bob", launch.current().getIntent().getStringExtra("interlocutor_name"));
        waitFor(launch, () -> launch.current().findViewById(R.id.chat_log_list) != null);
    }

    @Test
    public void aPushTappedWhileSignedOffLeadsAfterSignOnToTheChatWithItsSender() throws Exception {
        Launch launch = Launch.fromLauncher();
        Robolectric.buildService(GcmListenerServiceImpl.class, push("vlad_p", null)).create().startCommand(0, 1);
        posted(1002).contentIntent.send();
        launch.follow();

        signOn(launch, "alice");
        waitFor(launch, () -> launch.current() instanceof ConversationsActivity);
        assertEquals("vlad_p", launch.current().getIntent().getStringExtra("interlocutor_name"));
        waitFor(launch, () -> launch.current().findViewById(R.id.chat_log_list) != null);
    }

    @Test
    public void aPushFromAUserWithADisplayNameOpensTheChatWithTheirNick() throws Exception {
        Launch launch = signedOn("alice");
        Robolectric.buildService(GcmListenerServiceImpl.class, push("nadia_r", "Nadia R.")).create().startCommand(0, 1);

        Notification posted = posted(1002);
        assertEquals("Nadia R.: hi alice", shadowOf(posted).getContentText().toString());
        posted.contentIntent.send();
        launch.follow();
        assertEquals("nadia_r", launch.current().getIntent().getStringExtra("interlocutor_name"));
    }

    @Test
    public void aPushAfterATextPushWithoutTextIsStillShown() throws Exception {
        signedOn("alice");
        Intent noText = push("bob", null);
        noText.removeExtra("text");
        Robolectric.buildService(GcmListenerServiceImpl.class, noText).create().startCommand(0, 1);

        Robolectric.buildService(GcmListenerServiceImpl.class, push("nadia_r", null)).create().startCommand(0, 1);
        CharSequence[] lines = posted(1002).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertNotNull("the two pushes are not listed", lines);
        assertTrue(Arrays.asList(lines).toString(), Arrays.asList(lines).contains("nadia_r: hi alice"));
    }

    @Test
    public void theRoomJoinedNotificationOpensTheRoom() throws Exception {
        Launch launch = signedOnWithARoom();
        ((RoomBrowserActivity) launch.current()).onRoomSelected("Lobby");
        launch.follow();
        waitFor(launch, () -> server.roomSessions().membersOf("Lobby").contains("alice"));

        waitFor(launch, () -> shadowOf(notificationManager()).getNotification(1005) != null);
        posted(1005).contentIntent.send();
        launch.follow();

        assertTrue(launch.current() instanceof RoomActivity);
        assertEquals("Lobby", launch.current().getIntent().getStringExtra("room_name"));
    }

    @Test
    public void aServerBroadcastOpensTheRoomBrowserThatActsOnItsLink() throws Exception {
        Launch launch = signedOnWithARoom();

        ServerEvents.send(server, "alice", ServerEvents.CHANGE, ServerEvents.BROADCAST, 5, "Party in the Lobby",
                "solmeria:join:Lobby");
        waitFor(launch, () -> shadowOf(notificationManager()).getNotification(5) != null);
        assertEquals("Party in the Lobby", shadowOf(posted(5)).getContentText().toString());
        Intent opened = tap(posted(5));
        assertEquals("solmeria:join:Lobby", opened.getDataString());

        // the room browser that the tap opens follows the link into the room
        launch.current().startActivity(opened);
        launch.follow();
        assertTrue(launch.current() instanceof RoomActivity);
        waitFor(launch, () -> server.roomSessions().membersOf("Lobby").contains("alice"));

        ServerEvents.send(server, "alice", ServerEvents.DELETE, ServerEvents.BROADCAST, 5, "", "");
        waitFor(launch, () -> shadowOf(notificationManager()).getNotification(5) == null);
    }

    @Test
    public void aServerBroadcastWithAMailLinkOpensTheLink() throws Exception {
        Launch launch = signedOn("alice");

        ServerEvents.send(server, "alice", ServerEvents.CHANGE, ServerEvents.BROADCAST, 6, "Questions? Write to us",
                "solmeria:web_link:mailto:help@solmeria.example");
        waitFor(launch, () -> shadowOf(notificationManager()).getNotification(6) != null);
        Intent opened = tap(posted(6));
        RoomBrowserActivity screen = Robolectric.buildActivity(RoomBrowserActivity.class, opened).setup().get();

        Intent viewed = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the link is not opened", viewed);
        assertEquals(Intent.ACTION_VIEW, viewed.getAction());
        assertEquals("mailto:help@solmeria.example", viewed.getDataString());
    }

    /** Nothing in the program sends it yet (SolmeriaCore.showUpdateNotification has no caller): sent as it sends it. */
    @Test
    public void theDebugLogNotificationOffersTheLogByMail() throws Exception {
        signedOn("alice");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        NotificationSender.sendDebugLogsNotification(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = tap(posted(1009));
        SendDebugLogActivity screen = Robolectric.buildActivity(SendDebugLogActivity.class, opened).setup().get();

        // the storage permission that it asks for is one the manifest requests, and the user grants it
        String asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions[0];
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked);
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(asked));
        screen.onRequestPermissionsResult(SendDebugLogActivity.StorageRequests.REQUEST_STORAGE_PERMISSION,
                new String[]{asked}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("cfdls.txt", ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification posted(int id) {
        Notification notification = shadowOf(notificationManager()).getNotification(id);
        assertNotNull("no notification " + id, notification);
        return notification;
    }

    /** The tap sends the content intent; the screen that it starts is returned (and not started here). */
    private Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap starts nothing", started);
        return started;
    }

    /** Signed on with a room on the server, and the permissions that the room screen asks for granted. */
    private Launch signedOnWithARoom() {
        server.addRoom("Lobby", RoomDirectory.POPULAR);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        return signedOn("alice");
    }

    private Launch signedOn(String nick) {
        Launch launch = Launch.fromLauncher();
        signOn(launch, nick);
        waitFor(launch, () -> launch.current() instanceof RoomBrowserActivity);
        return launch;
    }

    /** Signs on with a new account on the sign-on page that the launch shows. */
    private void signOn(Launch launch, String nick) {
        server.addAccount(nick, "secret1", nick + "@mail.example");
        SignOnPage page = (SignOnPage) launch.current();
        ((EditText) page.findViewById(R.id.edt_username)).setText(nick);
        ((EditText) page.findViewById(R.id.edt_password)).setText("secret1");
        page.onSignOnButtonClicked(null);
    }

    /** A text push as the host hands it to the listener service. */
    private Intent push(String nick, String alias) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GcmListenerServiceImpl.class)
                .putExtra("from", "sender").putExtra("type", "4").putExtra("nick", nick).putExtra("alias", alias)
                .putExtra("text", "hi alice");
    }

}
