package com.fenrera.solmeria.service.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.common.struct.GiftNotification;
import com.fenrera.solmeria.common.struct.StickerSetInfo;
import com.fenrera.solmeria.notification.NotificationMessage;
import com.fenrera.solmeria.notification.NotificationPayload;
import com.fenrera.solmeria.notification.NotificationPoster;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.chat.ChatMessage.MessageSource;
import com.fenrera.solmeria.service.chat.ChatMessage.MessageStatus;
import com.fenrera.solmeria.service.chat.ChatMessage.MessageType;
import com.fenrera.solmeria.service.database.ChatDatabase;
import com.fenrera.solmeria.service.message.SystemMessageHandler;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.fenrera.solmeria.service.chat.ChatMessage.MessageSource.*;
import static com.fenrera.solmeria.service.chat.ChatMessage.MessageStatus.*;
import static com.fenrera.solmeria.service.chat.ChatMessage.MessageType.*;

public class ChatManager implements SystemMessageHandler.Listener {

    private static final String TAG = ChatManager.class.getSimpleName();
    private final rx.subjects.BehaviorSubject<List<Conversation>> conversations = rx.subjects.BehaviorSubject.create(new ArrayList<Conversation>());
    private final rx.subjects.BehaviorSubject<List<ChatMessage>> messages = rx.subjects.BehaviorSubject.create(new ArrayList<ChatMessage>());
    private final rx.subjects.BehaviorSubject<Long> unreadCount = rx.subjects.BehaviorSubject.create(0L);

    @NonNull
    private final Map<String/*id*/, String/*text*/> drafts = new HashMap<>();
    @NonNull
    private String ownJid = "";

    private String currentPeer = null;
    private int openCount = 0;
    private final rx.subjects.BehaviorSubject<String> currentPeerSubject = rx.subjects.BehaviorSubject.create(currentPeer);
    private boolean foreground = false;

    private final ChatDatabase storage;
    private final ChatHost host;
    private final NotificationMessage.MessageStore notifier;


    public ChatManager(@NonNull ChatHost host, @NonNull ChatDatabase storage) {
        this.host = host;
        this.storage = storage;

        this.storage.removeOldMessages();
        this.storage.cleanUpConversations();
        this.notifier = new NotificationMessage.MessageStore(this.host.getContext());

        this.host.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifier.clear();
            }
        }, new IntentFilter("com.fenrera.solmeria.RemoveNotification"));
    }

    @NonNull
    public rx.Observable<List<Conversation>> getConversations() {
        return conversations.asObservable();
    }

    private synchronized void refreshConversations() {
        conversations.onNext(storage.getSessions(ownJid.toLowerCase()));
    }

    @NonNull
    public rx.Observable<List<ChatMessage>> getMessages() {
        return messages.asObservable();
    }

    private synchronized void refreshMessages() {
        if (currentPeer != null) {
            messages.onNext(storage.getMessages(ownJid.toLowerCase(), currentPeer.toLowerCase()));
        } else {
            messages.onNext(new ArrayList<ChatMessage>());
        }
    }

    @NonNull
    public rx.Observable<Long> getUnreadCount() {
        return unreadCount.asObservable();
    }

    private synchronized void refreshUnreadCount() {
        unreadCount.onNext(sumUnread(storage.getSessions(ownJid.toLowerCase())));
    }

    private Long sumUnread(@NonNull List<Conversation> conversations) {
        Long unread = 0l;
        for (Conversation conversation : conversations) {
            unread += conversation.getUnreadCount();
        }
        return unread;
    }

    @Nullable
    public String getCurrentPeer() {
        return currentPeer;
    }

    @NonNull
    public rx.Observable<String> getCurrentPeerChanges() {
        return currentPeerSubject.asObservable();
    }

    public void setOwnJid(@Nullable String ownJid) {
        if (!TextUtils.isEmpty(ownJid) && !ownJid.equalsIgnoreCase(this.ownJid)) {
            notifier.clear();

            this.ownJid = ownJid;
            refreshConversations();
            refreshUnreadCount();
            refreshMessages();
        }
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;

        if (this.foreground) {
            storage.markSessionRead(ownJid, currentPeer);
            notifier.clear();

            refreshConversations();
            refreshUnreadCount();
        }
    }

    @Override
    public void onChatMessage(@NonNull UserProfile from, @NonNull String text, boolean isPrivacy) {
        Long conversationId = resolveConversationId(from);

        if (!foreground || !from.getName().equalsIgnoreCase(currentPeer)) {
            storage.incrementUnreadCount(conversationId);
            refreshUnreadCount();

            notifier.add(new NotificationPayload(
                    4
                    , from.getStatusMessage()
                    , from.getName()
                    , text)
                    .toMessage(host.getContext()));

            showNotification(from.getName(), true);
        }


        String deliverStatus = null;
        MessageStatus status = DELIVERED;
        if (isPrivacy) {
            deliverStatus = "0";
            status = PRIVACY_BROKEN;
        }
        addMessage(from, INCOMING, TEXT, text, status, deliverStatus);
    }

    @Override
    public void onSystemMessage(@NonNull UserProfile from, @NonNull String text) {
        Long chatId = resolveConversationId(from);

        if (!foreground || !from.getName().equalsIgnoreCase(currentPeer)) {
            storage.incrementUnreadCount(chatId);
            refreshUnreadCount();
        }

        addMessage(from, SYSTEM, TEXT, text, DELIVERED, null);
    }

    @Override
    public void onUserEvent(@NonNull UserProfile from, int x, int y, boolean isPrivacy) {
        Long conversationId = resolveConversationId(from);

        if (!foreground || !from.getName().equalsIgnoreCase(currentPeer)) {
            storage.incrementUnreadCount(conversationId);
            refreshUnreadCount();

            notifier.add(new NotificationPayload(
                    9
                    , from.getStatusMessage()
                    , from.getName()
                    , "")
                    .toMessage(host.getContext()));

            showNotification(from.getName(), true);
        }


        String data = x + "," + y;
        String deliverStatus = null;
        MessageStatus status = DELIVERED;
        if (isPrivacy) {
            deliverStatus = "0";
            status = PRIVACY_BROKEN;
        }
        addMessage(from, INCOMING, STICKER, data, status, deliverStatus);
    }


    @Override
    public void onJoinNotice(@NonNull UserProfile from, @NonNull String text) {
        if (!host.isInRoom(from.getName())) {
            text = String.format(host.getContext().getResources().getString(R.string.sys_msg_offer_room), text);
            onSystemMessage(from, text);
        }
    }

    public void receiveStickerSet(@NonNull StickerSetInfo info) {
        String senderId = info.getSenderNick();
        String senderName = info.getSenderAlias();
        long conversationId = findOrCreateConversationId(senderId, senderName);

        if (!senderId.equalsIgnoreCase(currentPeer)) {
            storage.incrementUnreadCount(conversationId);
            refreshUnreadCount();

            notifier.add(new NotificationPayload(
                    10
                    , senderName
                    , senderId
                    , "")
                    .toMessage(host.getContext()));

            showNotification(senderId, true);
        }

        insertMessage(senderId, INCOMING, STICKER_SET, new StickerSetInfo.Builder().copyFrom(info).toJson(), DELIVERED, null);
    }

    public void receiveGift(@NonNull GiftNotification gn) {
        String senderId = gn.getSenderNick();
        String senderName = gn.getSenderAlias();

        if (gn.isAnonymous()) {
            senderId = "cdd2bd99-109e-4b4d-83eb-b53bf70c574c";
            senderName = null;
        }

        Long conversationId = findOrCreateConversationId(senderId, senderName);

        if (!senderId.equalsIgnoreCase(currentPeer)) {
            storage.incrementUnreadCount(conversationId);
            refreshUnreadCount();

            notifier.add(new NotificationPayload(
                    5
                    , gn.getSenderAlias()
                    , gn.getSenderNick()
                    , gn.getPrivateMessage())
                    .toMessage(host.getContext()));

            showNotification(senderId, false);
        }

        insertMessage(senderId, INCOMING, GIFT, gn.toJson(), DELIVERED, null);
    }

    private Long addMessage(@NonNull UserProfile user, @NonNull MessageSource source, @NonNull MessageType type, @NonNull String text, @NonNull MessageStatus status, @Nullable String extra) {
        return insertMessage(user.getName(), source, type, text, status, extra);
    }

    private Long insertMessage(@NonNull String peerJid, @NonNull MessageSource source, @NonNull MessageType type, @NonNull String text, @NonNull MessageStatus status, @Nullable String extra) {
        Long id = storage.insertMessage(new ChatMessage(Long.valueOf(-1), ownJid.toLowerCase(), peerJid.toLowerCase(), source, type, text, String.valueOf(System.currentTimeMillis()), status, extra));
        refreshConversations();
        refreshMessages();
        return id;
    }

    private Long resolveConversationId(@NonNull UserProfile peer) {
        return findOrCreateConversationId(peer.getName(), peer.getStatusMessage());
    }


    private Long findOrCreateConversationId(@NonNull String peerId, @Nullable String peerName) {
        Long conversationId = storage.getSessionId(ownJid.toLowerCase(), peerId.toLowerCase());

        if (conversationId == Conversation.NO_ID) {
            Conversation conversation = new Conversation(Conversation.NO_ID
                    , ownJid.toLowerCase()
                    , peerId.toLowerCase()
                    , peerName == null ? peerId : peerName
                    , Conversation.CallState.NOT_IN_CALL
                    , Conversation.Direction.UNKNOWN
                    , 0l
                    , null);
            conversationId = storage.insertSession(conversation);

            refreshConversations();
        }

        return conversationId;
    }

    public void sendMessage(@NonNull String jid, @NonNull MessageBody body) {
        UserProfile user = host.findUser(jid);

        if (user == null) {
            user = new UserProfile(jid);
        }

        int privacy = host.isPrivacyEnabled() ? PrivacyLevels.LEVEL_PRIVACY : PrivacyLevels.LEVEL_NONE;
        switch (body.getKind()) {
            case TEXT:
                int msgId = addMessage(user, OUTGOING, TEXT, body.getText(), SENDING, null).intValue();
                host.sendMessage(user, body, privacy, msgId);
                break;

            case STICKER:
                if (user.isModerator()) {
                    String text = body.getStickerX() + "," + body.getStickerY();
                    msgId = addMessage(user, OUTGOING, STICKER, text, SENDING, null).intValue();
                    host.sendMessage(user, body, privacy, msgId);
                } else {
                    Context ctx = host.getContext();
                    addMessage(user, SYSTEM, TEXT, ctx.getString(R.string.opponent_does_not_support_stickers, user.getName()), DELIVERED, null);
                    host.sendText(user, ctx.getString(R.string.sm_user_has_send_you_sticker, ownJid));
                }
                host.onStickerSent(body.getStickerX(), body.getStickerY());
                break;
        }

        refreshConversations();
        refreshMessages();
    }

    @Override
    public void onEventCode(int msgId) {
        updateStatus(msgId, DELIVERED, null);
    }

    @Override
    public void onChannelChange(int msgId) {
        updateStatus(msgId, NOT_DELIVERED, null);
    }

    @Override
    public void onEventPair(int msgId, int code) {
        if (code > 0) {
            AnalyticsTracker.getInstance().trackPrivacyBreakOffer();
            updateStatus(msgId, PRIVACY_BREAK_AVAILABLE, String.valueOf(code));
        } else {
            updateStatus(msgId, PRIVACY_REJECTED, null);
        }
    }

    @Override
    public void onNamedValue(@NonNull String jid, int code) {
        insertMessage(jid, OUTGOING, TEXT, "", P2P_PRIVACY_REJECTED, null);
    }

    @Override
    public void onChannelPair(int msgId, int code) {
        updateStatus(msgId, PRIVACY_BROKEN, String.valueOf(code));
    }

    @Override
    public void onStatusCode(int msgId) {
        updateStatus(msgId, TEEN_REJECTED, null);
    }

    @Override
    public void onVolume(int msgId) {
        updateStatus(msgId, BLOCKED, null);
    }

    @Override
    public void onModeChange(int msgId) {
        updateStatus(msgId, KARMA_REJECTED, null);
    }

    @Override
    public void onServerText(@NonNull String jid) {
        insertMessage(jid, OUTGOING, TEXT, "", P2P_KARMA_REJECTED, null);
    }

    @Override
    public void onNotice(@NonNull String jid) {
        insertMessage(jid, OUTGOING, TEXT, "", P2P_TEEN_REJECT, null);
    }


    private void updateStatus(int id, @NonNull MessageStatus status, @Nullable String code) {
        storage.updateMessageState(id, status, code);
        refreshMessages();
    }

    public void retryMessage(int msgId) {
        ChatMessage srcMsg = storage.getMessageById(msgId);

        if (srcMsg != null) {
            UserProfile profile = host.findUser(srcMsg.getPeerJid());
            if (profile == null) {
                profile = new UserProfile(srcMsg.getPeerJid());
            }

            switch (srcMsg.getType()) {
                case TEXT:
                    host.sendMessage(profile, new MessageBody(srcMsg.getText()), PrivacyLevels.LEVEL_FORCED, msgId);
                    break;

                case STICKER:
                    String data[] = srcMsg.getText().split(",");
                    int stickerX = Integer.parseInt(data[0]);
                    int stickerY = Integer.parseInt(data[1]);
                    host.sendMessage(profile, new MessageBody(stickerX, stickerY), PrivacyLevels.LEVEL_FORCED, msgId);
                    break;
            }

            updateStatus(msgId, PRIVACY_BREAKING, null);
        }
    }

    public void markPrivacyRejected(int msgId) {
        updateStatus(msgId, PRIVACY_REJECTED, null);
    }


    private void showNotification(@NonNull String nick, boolean bringAttention) {
        if (!foreground || !nick.equals(currentPeer)) {
            NotificationPoster.show(
                    host.getContext()
                    , notifier.getMessages()
                    , bringAttention);
        }
    }

    public void setCurrentPeer(@Nullable String id) {
        if (!TextUtils.isEmpty(id) && !id.equalsIgnoreCase(currentPeer)) {
            UserProfile p = host.findUser(id);
            if (p == null) {
                findOrCreateConversationId(id, id);
            } else {
                resolveConversationId(p);
            }
            currentPeer = p != null ? p.getName() : id;
            openCount++;

            currentPeerSubject.onNext(currentPeer);
            storage.markSessionRead(ownJid.toLowerCase(), currentPeer.toLowerCase());
            notifier.clear();

            refreshConversations();
            refreshUnreadCount();
            refreshMessages();
        }
    }

    public void closeConversation(@Nullable String id) {
        --openCount;
        if (currentPeer != null && openCount == 0) {
            currentPeer = null;
            currentPeerSubject.onNext(null);
        }
    }

    public void clearHistory(@NonNull String peerJid) {
        storage.deleteSession(ownJid.toLowerCase(), peerJid.toLowerCase());

        refreshConversations();
        refreshUnreadCount();
    }

    public void showPrivateCallRequest(@NonNull UserProfile from, @NonNull String text, boolean makeNotification) {
        final Long conversationId = resolveConversationId(from);

        if (!from.getName().equalsIgnoreCase(currentPeer)) {
            storage.incrementUnreadCount(conversationId);
            refreshUnreadCount();

            if (makeNotification) {
                notifier.add(new NotificationPayload(
                        4
                        , from.getStatusMessage()
                        , from.getName()
                        , host.getContext().getString(R.string.request_a_private_call))
                        .toMessage(host.getContext()));
                showNotification(from.getName(), false);
            }
        }

        addMessage(from, SYSTEM, TEXT, text, DELIVERED, null);
    }

    public void updateStickerMessage(@NonNull String peerJid, int x, int y) {
        storage.updateCallState(ownJid.toLowerCase(), peerJid.toLowerCase(), x, y);
        refreshConversations();
    }

    public void requestVideoMode(@NonNull UserProfile user) {
        String peerNick = user.getStatusMessage();
        if (TextUtils.isEmpty(peerNick)) {
            final UserProfile cacheEntry = host.findUser(user.getName());
            if (cacheEntry != null) {
                peerNick = cacheEntry.getStatusMessage();
            }
        }
        peerNick = TextUtils.isEmpty(peerNick) ? user.getName() : peerNick;

        String text = String.format(host.getContext().getResources().getString(R.string.im_activate_video_mode), peerNick);
        showPrivateCallRequest(user, text, false);
    }

    public void putDraft(@NonNull String userId, @NonNull String text) {
        drafts.put(userId, text);
    }

    @NonNull
    public rx.Observable<String> getDraft(@NonNull String userId) {
        return rx.Observable.just(drafts.get(userId)).map(NullToEmptyFunc.getInstance());
    }

    static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public interface PrivacyLevels {
        int LEVEL_NONE = 0;
        int LEVEL_PRIVACY = 1;
        int LEVEL_FORCED = 2;
    }

    public interface ChatHost {
        @NonNull
        Context getContext();

        @Nullable
        UserProfile findUser(@NonNull String jid);

        boolean isContact(@NonNull String jid);

        boolean isInRoom(@NonNull String jid);

        boolean isPrivacyEnabled();

        void onStickerSent(long x, long y);

        void sendText(@NonNull UserProfile user, @NonNull String text);

        void sendMessage(@NonNull UserProfile user, @NonNull MessageBody body, int privacyMode, int messageId);
    }

    public void saveConversation(@NonNull UserProfile user) {
        storage.updateDisplayName(user);
    }
}
