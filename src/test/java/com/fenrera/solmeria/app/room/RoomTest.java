package com.fenrera.solmeria.app.room;

import static com.fenrera.solmeria.Launch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Looper;
import android.widget.EditText;

import com.fenrera.solmeria.Launch;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.im.ConversationsTest;
import com.fenrera.solmeria.app.pages.SignOnPage;
import com.fenrera.solmeria.app.roombrowser.RoomBrowserActivity;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.userdetail.UserDetailActivity;
import com.fenrera.solmeria.app.room.video.VideoFrame;
import com.fenrera.solmeria.app.room.video.VideoPauseView;
import com.fenrera.solmeria.app.room.video.VideosFragment;
import com.fenrera.solmeria.stubs.server.ChatServer;
import com.fenrera.solmeria.stubs.server.RoomDirectory;
import com.fenrera.solmeria.stubs.server.TestMember;
import com.fenrera.solmeria.stubs.solmeriamedia.ShadowAudioCodec;
import com.fenrera.solmeria.stubs.solmeriamedia.ShadowVideoEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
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
        Launch.endSession();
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
    public void theOtherMembersLinesSaidAtOnceAllShow() throws Exception {
        Launch launch = enter();
        TestMember bob = server.roomSessions().join(ROOM, "bob");
        waitFor(launch, () -> server.roomSessions().membersOf(ROOM).contains("alice"));
        RecyclerView chat = (RecyclerView) launch.current().findViewById(R.id.room_chat_list);

        // a burst of lines, none waiting for the one before to show
        for (int i = 1; i <= 30; i++)
            bob.say("line " + i);

        waitFor(launch, () -> shows(launch.current(), "line 30") && chat.getAdapter().getItemCount() == 30);
    }

    @Test
    public void theNewestLineStillShowsWhenTheRoomScreenIsRebuiltFromALongChat() throws Exception {
        Launch launch = enter();
        TestMember bob = server.roomSessions().join(ROOM, "bob");
        waitFor(launch, () -> server.roomSessions().membersOf(ROOM).contains("alice"));
        // more lines than the chat list holds (50), each shown before the next
        for (int i = 1; i <= 60; i++) {
            String line = "line " + i;
            bob.say(line);
            waitFor(launch, () -> shows(launch.current(), line));
        }

        // the phone is turned: the room screen is built anew from the room's history
        launch.current().recreate();
        launch.follow();

        waitFor(launch, () -> launch.current() instanceof RoomActivity && shows(launch.current(), "line 60"));
    }

    @Test
    public void tappingANameInTheChatShowsTheUserMenu() throws Exception {
        Launch launch = enter();
        TestMember bob = server.roomSessions().join(ROOM, "bob");
        RoomActivity room = (RoomActivity) launch.current();
        View chat = room.getSupportFragmentManager().findFragmentByTag("room_chat").getView();
        waitFor(launch, () -> server.roomSessions().membersOf(ROOM).contains("alice") && shows(room, "bob"));

        bob.say("hello alice");
        waitFor(launch, () -> find(chat, "hello alice") != null);
        find(chat, "bob").performClick();

        waitFor(launch, () -> menu(room) != null && menu(room).isShowing());
        assertTrue(find(menu(room).getWindow().getDecorView(), "bob") != null);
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
    public void backLeavesTheRoom() {
        Launch launch = enter();
        waitFor(launch, () -> server.roomSessions().membersOf(ROOM).contains("alice"));
        Activity room = launch.current();

        room.onBackPressed();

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

    @Test
    public void aTappedStickerReachesTheOtherMemberAndShowsAsThatSticker() throws Exception {
        server.store.addStickerSet("alice", 11);
        Launch launch = enter();
        TestMember bob = server.roomSessions().join(ROOM, "bob");
        Activity room = launch.current();
        waitFor(launch, () -> server.roomSessions().membersOf(ROOM).contains("alice"));

        View keyboardButton = room.findViewById(R.id.sticker_keyboard_button);
        keyboardButton.performClick();
        ViewPager packs = (ViewPager) room.findViewById(R.id.stickers_view_pager);
        waitFor(launch, () -> ConversationsTest.stickerGrid(packs) != null);
        RecyclerView grid = ConversationsTest.stickerGrid(packs);
        waitFor(launch, () -> grid.getChildCount() == 4);
        // the second sticker of set 11 (its stickers are 1101-1104)
        ImageView tapped = (ImageView) grid.getChildAt(1);
        tapped.performClick();

        waitFor(launch, () -> bob.received().contains("alice: sticker 11/1102"));
        keyboardButton.performClick();
        View chat = room.findViewById(R.id.room_chat_list);
        waitFor(launch, () -> pixel(chat.findViewById(R.id.room_sticker)) != 0 && pixel(tapped) != 0);
        assertEquals(pixel(tapped), pixel(chat.findViewById(R.id.room_sticker)));
    }

    /** The colour of a shown picture, 0 while there is none. */
    private static int pixel(View view) {
        Drawable picture = view == null ? null : ((ImageView) view).getDrawable();
        return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap().getPixel(0, 0) : 0;
    }

    private static AlertDialog motd(RoomActivity room) {
        DialogFragment dialog = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("motd_dialog_tag");
        return dialog == null ? null : (AlertDialog) dialog.getDialog();
    }

    @Test
    public void ignoreHidesTheIgnoredMembersNextLine() throws Exception {
        Launch launch = enter();
        TestMember bob = server.roomSessions().join(ROOM, "bob");
        TestMember carol = server.roomSessions().join(ROOM, "carol");
        RoomActivity room = (RoomActivity) launch.current();

        chooseFromUserMenu(launch, room, "bob", R.string.menu_ignore_user);
        waitFor(launch, () -> server.roomSessions().ignores(ROOM, "alice", "bob"));
        bob.say("a line from bob");
        carol.say("a line from carol");

        waitFor(launch, () -> shows(room, "a line from carol"));
        assertFalse(shows(room, "a line from bob"));
    }

    @Test
    public void aModeratorsKickReachesTheKickedMember() throws Exception {
        server.roomSessions().addModerator(ROOM, "alice");
        Launch launch = enter();
        TestMember bob = server.roomSessions().join(ROOM, "bob");

        chooseFromUserMenu(launch, (RoomActivity) launch.current(), "bob", R.string.menu_room_operator_kick);

        waitFor(launch, () -> bob.received().contains("kicked: bob"));
        assertFalse(server.roomSessions().membersOf(ROOM).contains("bob"));
    }

    @Test
    public void viewProfileOpensTheMembersProfile() throws Exception {
        Launch launch = enter();
        server.roomSessions().join(ROOM, "bob");

        chooseFromUserMenu(launch, (RoomActivity) launch.current(), "bob", R.string.menu_view_profile);

        waitFor(launch, () -> launch.current() instanceof UserDetailActivity);
        assertEquals("bob", launch.current().getIntent().getStringExtra("nickname"));
    }

    @Test
    public void watchVideoGivesTheOtherMembersFrameAFrame() throws Exception {
        TestMember bob = server.roomSessions().join(ROOM, "bob");
        bob.startVideo();
        Launch launch = enter();
        RoomActivity room = (RoomActivity) launch.current();

        chooseFromUserMenu(launch, room, "bob", R.string.menu_watch_video);

        VideosFragment videos = (VideosFragment) room.getSupportFragmentManager().findFragmentById(R.id.room_video_fragment);
        byte[] frame = ShadowVideoEncoder.frame(8, 8, new byte[8 * 8 * 3 / 2]);
        waitFor(launch, () -> {
            try {
                bob.sendVideo(frame);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return videos.getPreviewModels().stream().anyMatch(preview -> "bob".equals(preview.getName()));
        });
    }

    @Test
    public void tappingAWatchedVideoOpensTheMembersProfile() throws Exception {
        TestMember bob = server.roomSessions().join(ROOM, "bob");
        bob.startVideo();
        Launch launch = enter();
        RoomActivity room = (RoomActivity) launch.current();
        chooseFromUserMenu(launch, room, "bob", R.string.menu_watch_video);
        View videos = room.getSupportFragmentManager().findFragmentById(R.id.room_video_fragment).getView();
        waitFor(launch, () -> frameOf(videos, "bob") != null);

        frameOf(videos, "bob").performClick();

        waitFor(launch, () -> launch.current() instanceof UserDetailActivity);
        assertEquals("bob", launch.current().getIntent().getStringExtra("nickname"));
    }

    @Test
    public void aWatchedVideoIsTurnedOffFromTheUserMenu() throws Exception {
        TestMember bob = server.roomSessions().join(ROOM, "bob");
        bob.startVideo();
        Launch launch = enter();
        RoomActivity room = (RoomActivity) launch.current();
        chooseFromUserMenu(launch, room, "bob", R.string.menu_watch_video);
        VideosFragment videos = (VideosFragment) room.getSupportFragmentManager().findFragmentById(R.id.room_video_fragment);
        waitFor(launch, () -> frameOf(videos.getView(), "bob") != null);

        chooseFromUserMenu(launch, room, "bob", R.string.menu_turn_off_video);

        waitFor(launch, () -> videos.getPreviewModels().stream().noneMatch(preview -> "bob".equals(preview.getName())));
    }

    @Test
    public void tappingALockedFrameOpensTheUpgrade() {
        Launch launch = enter();
        RoomActivity room = (RoomActivity) launch.current();
        View videos = room.getSupportFragmentManager().findFragmentById(R.id.room_video_fragment).getView();
        waitFor(launch, () -> lockedFrame(videos) != null);

        lockedFrame(videos).performClick();

        waitFor(launch, () -> launch.current().getIntent().getIntExtra("store_page", -1) == 2);
    }

    private static VideoFrame lockedFrame(View view) {
        if (view instanceof VideoFrame && ((VideoFrame) view).isReloading())
            return (VideoFrame) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoFrame frame = lockedFrame(((ViewGroup) view).getChildAt(i));
                if (frame != null)
                    return frame;
            }
        return null;
    }

    private static VideoFrame frameOf(View view, String nick) {
        if (view instanceof VideoFrame && nick.equals(((VideoFrame) view).getSourceUrl()))
            return (VideoFrame) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoFrame frame = frameOf(((ViewGroup) view).getChildAt(i), nick);
                if (frame != null)
                    return frame;
            }
        return null;
    }

    @Test
    public void theSpeakersAudioPlays() throws Exception {
        TestMember bob = server.roomSessions().join(ROOM, "bob");
        Launch launch = enter();
        waitFor(launch, () -> server.roomSessions().membersOf(ROOM).contains("alice"));
        long before = ShadowAudioCodec.decoded();

        waitFor(launch, () -> {
            try {
                bob.speak(new byte[650]);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return ShadowAudioCodec.decoded() > before;
        });
    }

    @Test
    public void theMicButtonPutsTheUserOnAirAndTheRoomHearsThem() {
        Launch launch = enter();
        View mic = launch.current().findViewById(R.id.room_microphone_button);
        waitFor(launch, () -> mic.getVisibility() == View.VISIBLE && mic.isEnabled());

        mic.performClick();

        waitFor(launch, () -> server.roomSessions().audioHeardIn(ROOM) > 0);
    }

    @Test
    public void theVolumeButtonMutesTheRoomsSound() {
        Launch launch = enter();
        RoomActivity room = (RoomActivity) launch.current();
        ImageView volume = (ImageView) room.getSupportActionBar().getCustomView().findViewById(R.id.room_dynamic);
        waitFor(launch, () -> room.findViewById(R.id.room_microphone_button).isEnabled());

        volume.performClick();

        waitFor(launch, () -> shadowOf(volume.getDrawable()).getCreatedFromResId() == R.drawable.ic_volume_off);
    }

    @Test
    public void tappingTheOwnPreviewPausesAndResumesTheCamera() {
        Launch launch = enter();
        RoomActivity room = (RoomActivity) launch.current();
        View preview = room.getSupportFragmentManager().findFragmentById(R.id.room_preview_fragment).getView();
        // connected (the preview shows) and the room's media started (the mic is enabled): the own stream is up
        waitFor(launch, () -> preview.getVisibility() == View.VISIBLE && room.findViewById(R.id.room_microphone_button).isEnabled());
        boolean paused = pauseOverlay(preview).getVisibility() == View.VISIBLE;

        preview.performClick();
        waitFor(launch, () -> (pauseOverlay(preview).getVisibility() == View.VISIBLE) == !paused);

        preview.performClick();
        waitFor(launch, () -> (pauseOverlay(preview).getVisibility() == View.VISIBLE) == paused);
    }

    private static View pauseOverlay(View preview) {
        for (int i = 0; i < ((ViewGroup) preview).getChildCount(); i++)
            if (((ViewGroup) preview).getChildAt(i) instanceof VideoPauseView)
                return ((ViewGroup) preview).getChildAt(i);
        throw new AssertionError("the preview has no pause view");
    }

    @Test
    public void aGiftShowsInThePositiveBar() throws Exception {
        TestMember bob = server.roomSessions().join(ROOM, "bob");
        Launch launch = enter();
        RoomActivity room = (RoomActivity) launch.current();
        waitFor(launch, () -> server.roomSessions().membersOf(ROOM).contains("alice"));

        bob.giveGift("alice", 25);

        View bar = room.getSupportFragmentManager().findFragmentById(R.id.room_positive_bar_fragment).getView();
        waitFor(launch, () -> find(bar, "bob") != null);
    }

    /** Long-presses the member in the user list and picks an item of the user menu. */
    private static void chooseFromUserMenu(Launch launch, RoomActivity room, String nick, int item) {
        View users = room.getSupportFragmentManager().findFragmentById(R.id.room_user_list_fragment).getView();
        waitFor(launch, () -> find(users, nick) != null);
        View row = find(users, nick);
        while (!(row.getParent() instanceof RecyclerView))
            row = (View) row.getParent();
        row.performLongClick();
        waitFor(launch, () -> menu(room) != null && menu(room).isShowing());
        ListView list = menu(room).getListView();
        String title = room.getString(item);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (find(view, title) != null) {
                list.performItemClick(view, i, list.getAdapter().getItemId(i));
                launch.follow();
                return;
            }
        }
        throw new AssertionError("the user menu has no " + title);
    }

    private static AlertDialog menu(RoomActivity room) {
        DialogFragment dialog = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("context_menu_tag");
        return dialog == null ? null : (AlertDialog) dialog.getDialog();
    }

    /** A shown text view that holds the text. */
    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Whether a shown view's text holds the given text. */
    private static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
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

}
