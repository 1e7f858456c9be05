package com.fenrera.solmeria.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrera.solmeria.Launch;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.AppNavigator;
import com.fenrera.solmeria.app.base.navigation.NavigationItem;
import com.fenrera.solmeria.app.im.call.CallFullscreenActivity;
import com.fenrera.solmeria.app.im.chat.actions.ChatLogItem;
import com.fenrera.solmeria.app.im.conversations.ConversationsActivity;
import com.fenrera.solmeria.app.pages.SignOnPage;
import com.fenrera.solmeria.app.roombrowser.RoomBrowserActivity;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.stubs.server.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Private messages from the launcher: alice signs on in the app, bob is a second account signed on through the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {
    /** The flags of private call packets (ConnectionContext.DEFAULT_FLAGS). */
    private static final int CALL_PACKET = -128;
    /** A sticker set of the stand-in store, owned by alice: its stickers are 1101-1104. */
    private static final long CATS = 11;

    private ChatServer server;
    private Partner bob;
    private Launch launch;

    @Before
    public void signOn() throws Exception {
        server = ChatServer.start(ChatServer.BOOTSTRAP_PORT, ChatServer.BOOTSTRAP_PORT + 1);
        server.addAccount("alice", "secret1", "alice@mail.example");
        server.store.addStickerSet("alice", CATS);
        bob = new Partner(server, "bob", "secret2");
        launch = Launch.fromLauncher();
        SignOnPage page = (SignOnPage) launch.current();
        ((EditText) page.findViewById(R.id.edt_username)).setText("alice");
        ((EditText) page.findViewById(R.id.edt_password)).setText("secret1");
        page.onSignOnButtonClicked(null);
        waitFor(() -> launch.current() instanceof RoomBrowserActivity);
    }

    @After
    public void signOff() throws Exception {
        bob.close();
        Launch.endSession();
    }

    @Test
    public void conversationsListsThePartnerAfterTheirMessage() throws Exception {
        bob.sendText("alice", "hello alice");
        openConversations();

        waitFor(() -> launch.visibleTexts().contains("bob") && launch.visibleTexts().contains("hello alice"));
        TextView unread = (TextView) launch.current().findViewById(R.id.im_session_unread_count);
        assertEquals("1", unread.getText().toString());
    }

    @Test
    public void tappingThePartnerShowsTheirText() throws Exception {
        bob.sendText("alice", "hello alice");
        openConversations();

        openChatWith("bob");

        waitFor(() -> chatItems().size() == 1 && "hello alice".equals(chatItems().get(0).getText()));
    }

    @Test
    public void aTextWhileElsewhereIsNotifiedAndTheNotificationOpensTheChat() throws Exception {
        NotificationManager notifications = (NotificationManager) launch.current()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        bob.sendText("alice", "are you there");

        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        launch.follow();

        waitFor(() -> chatItems().size() == 1 && "are you there".equals(chatItems().get(0).getText()));
    }

    @Test
    public void aSentTextReachesThePartnerAndTurnsDelivered() throws Exception {
        bob.sendText("alice", "hello alice");
        openConversations();
        openChatWith("bob");

        send("hi bob");

        waitFor(() -> bob.textsFrom("alice").contains("hi bob"));
        waitFor(() -> statusOf("hi bob") == ChatLogItem.DeliveryStatus.DELIVERED);
    }

    @Test
    public void aTextInTheOpenChatIsNeitherNotifiedNorUnread() throws Exception {
        NotificationManager notifications = (NotificationManager) launch.current()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        openConversations();
        Activity conversations = launch.current();
        conversations.startActivity(new AppNavigator(conversations).createChatIntent("bob"));
        launch.follow();

        bob.sendText("alice", "hello alice");

        waitFor(() -> chatItems().size() == 1 && conversations.findViewById(R.id.im_session_unread_count) != null);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(View.GONE, conversations.findViewById(R.id.im_session_unread_count).getVisibility());
    }

    @Test
    public void aCallAfterTheChatIsLeftCountsAsUnread() throws Exception {
        bob.sendText("alice", "hello alice");
        openConversations();
        Activity conversations = launch.current();
        openChatWith("bob");

        launch.back();
        bob.sendData("alice", "Pqvcgs2x4".getBytes("UTF-8"), CALL_PACKET);

        TextView unread = (TextView) conversations.findViewById(R.id.im_session_unread_count);
        waitFor(() -> "1".equals(unread.getText().toString()) && unread.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTextToAnUnknownNickShowsNotDelivered() throws Exception {
        launch.current().startActivity(new AppNavigator(launch.current()).createChatIntent("nobody"));
        launch.follow();

        send("anyone there");

        waitFor(() -> statusOf("anyone there") == ChatLogItem.DeliveryStatus.NOT_DELIVERED);
        assertTrue(launch.visibleTexts().contains(launch.current().getString(R.string.im_user_is_offline)));
    }

    @Test
    public void aStickerFromThePartnerShowsInTheChat() throws Exception {
        // a sticker packet: 0x55, then the pack id and the sticker id, little-endian
        bob.sendData("alice", ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x55).putInt(3)
                .putInt(7).array(), 0);
        openConversations();

        openChatWith("bob");

        waitFor(() -> chatItems().size() == 1);
        assertEquals(ChatLogItem.ContentType.STICKER, chatItems().get(0).getContentType());
        assertEquals(7, chatItems().get(0).getContent());
    }

    @Test
    public void aStickerTapReachesThePartnerAsASticker() throws Exception {
        bob.sendText("alice", "hello alice");
        openConversations();
        openChatWith("bob");
        Activity chat = launch.current();

        chat.findViewById(R.id.sticker_keyboard_button).performClick();
        ViewPager packs = (ViewPager) chat.findViewById(R.id.stickers_view_pager);
        waitFor(() -> packs.getAdapter().getCount() == 2 && stickerGrid(packs) != null);
        RecyclerView grid = stickerGrid(packs);
        waitFor(() -> grid.getChildCount() == 4);
        grid.getChildAt(1).performClick();
        launch.follow();

        waitFor(() -> bob.received.stream().anyMatch(r -> r.from.equals("alice") && r.data != null));
        ByteBuffer sticker = ByteBuffer.wrap(bob.received.get(bob.received.size() - 1).data).order(ByteOrder.LITTLE_ENDIAN);
        // a sticker packet: 0x55, the pack and the sticker (the second of the pack's page)
        assertEquals(0x55, sticker.get());
        assertEquals(CATS, sticker.getInt());
        assertEquals(CATS * 100 + 2, sticker.getInt());
    }

    /** The grid of the pack that holds stickers, once its page is made. */
    public static RecyclerView stickerGrid(ViewPager packs) {
        for (int i = 0; i < packs.getChildCount(); i++) {
            RecyclerView grid = (RecyclerView) packs.getChildAt(i).findViewById(R.id.stickers_recycler_view);
            if (grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0) {
                return grid;
            }
        }
        return null;
    }

    @Test
    public void closeSessionRemovesThePartnerFromTheList() throws Exception {
        bob.sendText("alice", "hello alice");
        openConversations();

        chooseInConversationMenu("bob", R.string.menu_close_im_session);

        waitFor(() -> !launch.visibleTexts().contains("bob"));
        assertTrue(launch.visibleTexts().contains(launch.current().getString(R.string.no_messages_yet)));
    }

    @Test
    public void theConversationMenuBlocksAndAddsToContacts() throws Exception {
        bob.sendText("alice", "hello alice");
        openConversations();

        chooseInConversationMenu("bob", R.string.menu_block_user);
        waitFor(() -> server.contacts().blockedOf("alice").contains("bob"));
        chooseInConversationMenu("bob", R.string.menu_add_to_contacts);
        waitFor(() -> server.contacts().contactsOf("alice").contains("bob"));
        assertTrue(server.contacts().visibleOf("alice").isEmpty());
    }

    /** Long-presses the nick's conversation and picks the item from its menu. */
    private void chooseInConversationMenu(String nick, int item) {
        waitFor(() -> launch.visibleTexts().contains(nick));
        ListView list = (ListView) launch.current().findViewById(android.R.id.list);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        launch.follow();
        String text = launch.current().getString(item);
        waitFor(() -> itemOf(ShadowDialog.getLatestDialog(), text) >= 0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, itemOf(menu, text), 0);
        launch.follow();
    }

    @Test
    public void placingAnAudioCallRingsThePartnerTheirAcceptShowsTheCallAndCancelEndsIt() throws Exception {
        shadowOf(launch.current().getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openCallMenu().getListView().performItemClick(null, 0, 0);
        launch.follow();

        waitFor(() -> bob.packetsFrom("alice").stream().anyMatch(p -> p.startsWith("Pq")));
        View cancel = launch.current().findViewById(R.id.chl_call_btn_cancel);
        waitFor(() -> cancel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, launch.current().findViewById(R.id.chl_call_btn_accept).getVisibility());
        bob.sendData("alice", "Pdcgs2x4".getBytes("UTF-8"), CALL_PACKET);
        String accepted = launch.current().getString(R.string.im_pc_accepted, "bob");
        waitFor(() -> chatItems().stream().anyMatch(item -> accepted.equals(item.getText())));

        cancel.performClick();

        waitFor(() -> bob.packetsFrom("alice").contains("Pf"));
    }

    @Test
    public void aCallThatCantGoPeerToPeerIsEstablishedThroughTheRelayAndHungUpFullScreen() throws Exception {
        callThroughTheRelay();
        assertTrue(bob.packetsFrom("alice").contains("Pd"));

        launch.current().findViewById(R.id.chl_btn_show_video).performClick();
        launch.follow();
        assertTrue(launch.current() instanceof CallFullscreenActivity);
        launch.current().findViewById(R.id.hangup_btn).performClick();
        waitFor(() -> bob.packetsFrom("alice").contains("Pf"));
    }

    @Test
    public void theCallScreenKeepsPlayingThePartnersAudio() throws Exception {
        callThroughTheRelay();

        launch.current().findViewById(R.id.chl_btn_show_video).performClick();
        launch.follow();

        // the screen sets its speaker, then its video, which bob is told of
        waitFor(() -> bob.packetsFrom("alice").stream().anyMatch(p -> p.matches("Pp[vV]o")));
        assertFalse(bob.packetsFrom("alice").contains("PpAi"));
    }

    @Test
    public void theCallScreensMicButtonMutesMyMicrophone() throws Exception {
        callThroughTheRelay();
        launch.current().findViewById(R.id.chl_btn_show_video).performClick();
        launch.follow();

        launch.current().findViewById(R.id.mic_mute_btn).performClick();

        waitFor(() -> bob.packetsFrom("alice").contains("PpAo"));
    }

    @Test
    public void aCallThatStartsAddsNoVideoRequest() throws Exception {
        callThroughTheRelay();

        // the call's start tells bob its video after all it adds to the chat
        waitFor(() -> bob.packetsFrom("alice").stream().anyMatch(p -> p.startsWith("Pav")));
        launch.follow();
        String request = launch.current().getString(R.string.im_activate_video_mode, "bob");
        assertTrue(chatItems().stream().noneMatch(item -> request.equals(item.getText())));
    }

    @Test
    public void theCallMenuOffersAnAudioAndAVideoCall() throws Exception {
        AlertDialog menu = openCallMenu();

        assertEquals(2, menu.getListView().getAdapter().getCount());
        assertEquals(0, itemOf(menu, launch.current().getString(R.string.im_call_audio)));
        assertEquals(1, itemOf(menu, launch.current().getString(R.string.im_call_video)));
    }

    /** bob writes first, so alice's chat with him has its call button; its menu, once pressed. */
    private AlertDialog openCallMenu() throws Exception {
        bob.sendText("alice", "call me");
        openConversations();
        openChatWith("bob");
        View call = launch.current().findViewById(R.id.chat_log_call_btn);
        waitFor(call::isEnabled);
        call.performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** alice calls bob from the chat; bob can't reach her directly, so both go to the relay, and the call starts. */
    private void callThroughTheRelay() throws Exception {
        shadowOf(launch.current().getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openCallMenu().getListView().performItemClick(null, 0, 0);
        waitFor(() -> bob.packetsFrom("alice").stream().anyMatch(p -> p.startsWith("Pq")));
        bob.sendData("alice", "Pdcgs2x4".getBytes("UTF-8"), CALL_PACKET);
        bob.sendData("alice", "Pif".getBytes("UTF-8"), CALL_PACKET);
        waitFor(() -> bob.packetsFrom("alice").contains("Ph"));
        bob.joinRelay("alice");
        bob.sendData("alice", "Pd".getBytes("UTF-8"), CALL_PACKET);
        View mute = launch.current().findViewById(R.id.audio_mute_btn);
        waitFor(() -> mute.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anIncomingCallShowsAcceptAndAcceptingAnswersIt() throws Exception {
        bob.sendData("alice", "Pqvcgs2x4".getBytes("UTF-8"), CALL_PACKET);
        openConversations();
        openChatWith("bob");

        View accept = launch.current().findViewById(R.id.chl_call_btn_accept);
        waitFor(() -> accept.getVisibility() == View.VISIBLE);
        accept.performClick();

        waitFor(() -> bob.packetsFrom("alice").stream().anyMatch(p -> p.startsWith("Pd")));
    }

    @Test
    public void rejectingAnIncomingCallTellsTheCaller() throws Exception {
        bob.sendData("alice", "Pqvcgs2x4".getBytes("UTF-8"), CALL_PACKET);
        openConversations();
        openChatWith("bob");

        View reject = launch.current().findViewById(R.id.chl_call_btn_reject);
        waitFor(() -> reject.getVisibility() == View.VISIBLE);
        reject.performClick();

        waitFor(() -> bob.packetsFrom("alice").contains("Pb"));
        assertTrue(bob.packetsFrom("alice").stream().noneMatch(p -> p.startsWith("Pd")));
    }

    /** The position of a text in a dialog's list, -1 when it isn't there. */
    private static int itemOf(android.app.Dialog dialog, String text) {
        if (!(dialog instanceof AlertDialog) || ((AlertDialog) dialog).getListView() == null) {
            return -1;
        }
        ListView items = ((AlertDialog) dialog).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            if (texts.contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void openChatWith(String nick) {
        waitFor(() -> launch.visibleTexts().contains(nick));
        ListView list = (ListView) launch.current().findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.conversations_item_name);
            if (nick.equals(name.getText().toString())) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                break;
            }
        }
        launch.follow();
        waitFor(() -> launch.current().findViewById(R.id.chat_log_list) != null);
        // the service selects the chat on its own thread: what arrives before that isn't in the open chat
        waitFor(() -> nick.equalsIgnoreCase(SessionManager.getInstance().getRoomFacade().getOpenChat()));
    }

    private void send(String text) {
        Activity chat = launch.current();
        ((EditText) chat.findViewById(R.id.input_message_field)).setText(text);
        chat.findViewById(R.id.chl_send_message_btn).performClick();
        launch.follow();
    }

    private List<ChatLogItem> chatItems() {
        ListView log = (ListView) launch.current().findViewById(R.id.chat_log_list);
        List<ChatLogItem> items = new ArrayList<>();
        for (int i = 0; log != null && i < log.getAdapter().getCount(); i++) {
            items.add((ChatLogItem) log.getAdapter().getItem(i));
        }
        return items;
    }

    private ChatLogItem.DeliveryStatus statusOf(String text) {
        for (ChatLogItem item : chatItems()) {
            if (text.equals(item.getText())) {
                return item.getStatus();
            }
        }
        return null;
    }

    private void openConversations() {
        Activity current = launch.current();
        ListView drawer = (ListView) current.findViewById(R.id.navigation_drawer_list);
        int position = NavigationItem.CONVERSATIONS.ordinal();
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        launch.follow();
        assertTrue(launch.current() instanceof ConversationsActivity);
    }

    /** Lets the session's own threads and the main looper run until the condition holds. */
    private void waitFor(BooleanSupplier condition) {
        Launch.waitFor(launch, condition);
    }
}
