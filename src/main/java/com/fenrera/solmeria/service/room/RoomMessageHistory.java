/*
 * Keeps the room's chat log as a list of at most 100 Message entries and publishes a copy after
 * each change. Each add method builds a system, text, sticker or gift entry. It takes the sender's
 * display name, color, slot and rank from the controller's room user list when the user is found,
 * and uses the plain name, black and NO_VALUE otherwise. Every entry goes through appendMessage,
 * which drops the oldest entry past the cap and emits a snapshot while holding the list's lock.
 * The message of the day is kept apart and sent on its own subject, and it is also logged as a
 * system line.
 */
package com.fenrera.solmeria.service.room;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.common.struct.GiftMessage;
import com.fenrera.solmeria.common.struct.Message;
import com.fenrera.solmeria.common.struct.NameFlag;
import com.fenrera.solmeria.common.struct.StickerMessage2;
import com.fenrera.solmeria.service.room.model.RoomMember;

import java.util.ArrayList;
import java.util.List;

public class RoomMessageHistory {

    /**
     * Both are 0. NO_VALUE fills slot and rank for unknown senders, and ZERO_VALUE is used once,
     * for rank in addMediaMessage.
     */
    public static final int NO_VALUE = 0;
    public static final int ZERO_VALUE = 0;

    public static final int BLACK_COLOR = Color.parseColor("#000000");
    public static final int GREY_COLOR = Color.parseColor("#8f9192");

    /**
     * When a 101st message is added, the entry at index 0 is removed, so the list never holds more
     * than 100.
     */
    private static final int MAX_MESSAGES = 100;

    private RoomManager controller = null;

    private final List<Message> messages;

    /**
     * New subscribers receive the latest snapshot at once. It is seeded with an empty copy in the
     * constructor.
     */
    private final rx.subjects.BehaviorSubject<List<Message>> messagesSubject;


    /**
     * Only messages of the day set after subscribing reach a subscriber.
     */
    private final rx.subjects.PublishSubject<NameFlag> motdSubject;

    private NameFlag messageOfTheDay;

    /**
     * Ids start at 1 and rise by one per entry. clearMessages does not reset them.
     */
    private int nextId = 1;

    public RoomMessageHistory(@NonNull RoomManager controller) {
        messages = new ArrayList<>();
        messagesSubject = rx.subjects.BehaviorSubject.create(new ArrayList<>(messages));
        motdSubject = rx.subjects.PublishSubject.create();

        this.controller = controller;
    }

    public void addNoSpeakMessage(boolean voiceGranted, boolean messageDisplayed) {
        // Only messageDisplayed decides whether the fixed no-speak line is added.
        if (messageDisplayed) {
            Message message =
                    new Message(
                            allocateId(),
                            currentTime(),
                            Message.MessageType.SYSTEM,
                            controller.getContext().getResources().getString(R.string.sys_msg_no_speak),
                            "",
                            GREY_COLOR,
                            NO_VALUE,
                            NO_VALUE);
            appendMessage(message);
        }
    }

    public void addSystemMessage(@NonNull String text) {
        // The text passes through escapeText, which uses AppUtils.htmlToText, before it is stored.
        Message message =
                new Message(
                        allocateId(),
                        currentTime(),
                        Message.MessageType.SYSTEM,
                        escapeText(text),
                        "",
                        GREY_COLOR,
                        NO_VALUE,
                        NO_VALUE);
        appendMessage(message);

    }

    public void addKickedMessage(String displayName) {

        // Null or empty names add nothing. The name is converted from HTML and then inserted into
        // the room_kicked_message format.
        if (!TextUtils.isEmpty(displayName)) {
            String msgFormat = controller.getContext().getResources().getString(R.string.room_kicked_message);

            String name = escapeText(displayName);
            Message message =
                    new Message(
                            allocateId(),
                            currentTime(),
                            Message.MessageType.SYSTEM,
                            String.format(msgFormat,
                                    name),
                            "",
                            GREY_COLOR,
                            NO_VALUE,
                            NO_VALUE);
            appendMessage(message);
        }
    }

    public void addOptionalSystemMessage(@Nullable String text) {

        // The same as addSystemMessage, except that null or empty text is skipped.
        if (!TextUtils.isEmpty(text)) {
            Message message =
                    new Message(
                            allocateId(),
                            currentTime(),
                            Message.MessageType.SYSTEM,
                            escapeText(text),
                            "",
                            GREY_COLOR,
                            NO_VALUE,
                            NO_VALUE);
            appendMessage(message);
        }
    }

    public void addSystemNotice(@NonNull String text) {

        // Produces the same grey system line as addSystemMessage.
        addSystemMessage(text);
    }

    public void addTextMessage(@NonNull String name, @NonNull String text) {
        // The sender is looked up by name. If no user is found, the raw name is shown in black
        // with NO_VALUE slot and rank. The text is stored without conversion.
        Buddy user = controller.getRoomUsers().findUser(name);

        Message message =
                new Message(
                        allocateId(),
                        currentTime(),
                        Message.MessageType.TEXT,
                        text,
                        user != null ? user.getDisplayName() : name,
                        user != null ? user.getColor() : BLACK_COLOR,
                        user != null ? user.getSlot() : NO_VALUE,
                        user != null ? user.getRank() : NO_VALUE);
        appendMessage(message);
    }

    public void addActionMessage(@NonNull String name, int quotaOverdrive, int commandAmount) {
        Buddy user = controller.getRoomUsers().findUser(name);

        // commandAmount is passed before quotaOverdrive to the StickerMessage2 constructor.
        Message message =
                new StickerMessage2(
                        allocateId(),
                        currentTime(),
                        commandAmount, quotaOverdrive,
                        user != null ? user.getDisplayName() : name,
                        user != null ? user.getColor() : BLACK_COLOR,
                        user != null ? user.getSlot() : NO_VALUE,
                        user != null ? user.getRank() : NO_VALUE);
        appendMessage(message);
    }

    public void addChatEvent(@NonNull RoomMember member, @Nullable Buddy user) {
        // The title is the member's nickname. When that is empty it falls back to the current
        // channel, or to "" when the channel is empty too.
        String title =
                member.isNicknameEmpty() ?
                (TextUtils.isEmpty(controller.getCurrentChannel()) ? "" : controller.getCurrentChannel()) :
                member.getNickname();

        Message message =
                new GiftMessage(
                        allocateId(),
                        currentTime(),
                        title,
                        member.getSlot(),
                        member.getJoinTime(),
                        member.isLoginEmpty(),
                        member.getCountryCode(),
                        member.getAvatarUrl(),
                        user != null ? user.getDisplayName() : member.getLogin(),
                        user != null ? user.getColor() : BLACK_COLOR,
                        user != null ? user.getSlot() : NO_VALUE,
                        user != null ? user.getRank() : NO_VALUE);
        appendMessage(message);
    }

    public void addIgnoredNotice(@NonNull String user) {
    }

    public void setMessageOfTheDay(@NonNull String messages, boolean shouldAdd) {
        // The NameFlag holds converted text. addSystemMessage converts the raw text again on its
        // own.
        this.messageOfTheDay = new NameFlag(escapeText(messages), shouldAdd);
        this.motdSubject.onNext(messageOfTheDay);

        addSystemMessage(messages);
    }

    @NonNull
    public rx.Observable<List<Message>> observeMessages() {
        return messagesSubject.asObservable();
    }

    @NonNull
    public rx.Observable<NameFlag> observeMessageOfTheDay() {
        return motdSubject.asObservable();
    }

    public void clearMessages() {
        // Clearing and publishing happen under the same lock, so subscribers receive an empty
        // list.
        synchronized (messages) {
            messages.clear();
            publishMessages();
        }
    }

    public void dismissMessageOfTheDay() {
        if (messageOfTheDay == null) {
            // Throws IllegalStateException when called before setMessageOfTheDay.
            throw new IllegalStateException("Message of the day was not set");
        }

        // The stored flag turns false but nothing is emitted on motdSubject. Clearing the chat
        // history is left to the controller.
        messageOfTheDay = new NameFlag(messageOfTheDay.getName(), false);
        controller.clearChatHistory();
    }

    public void addUserEntry(@NonNull String text, boolean userConfirmed) {

        // The command is always sent. The local echo is added only when userConfirmed is true,
        // with the current user as sender, or else the current channel name or "".
        controller.sendCommand(text);

        if (userConfirmed) {   // show message

            String login;
             if (TextUtils.isEmpty(controller.getCurrentChannel())) {
                login = "";
             }
             else {
                login = controller.getCurrentChannel();
             }

            Buddy user = controller.getRoomUsers().getCurrentUser();

            Message message =
                    new Message(
                            allocateId(),
                            currentTime(),
                            Message.MessageType.TEXT,
                            text, user != null ? user.getDisplayName() : login,
                            user != null ? user.getColor() : BLACK_COLOR,
                            user != null ? user.getSlot() : NO_VALUE,
                            user != null ? user.getRank() : NO_VALUE);
            appendMessage(message);
        }
    }

    public void addMediaMessage(long curLength, long max) {

        // The position goes to the controller first. The log entry then takes max and curLength in
        // that order.
        controller.seekTo(curLength, max);

        String login;
        if (TextUtils.isEmpty(controller.getCurrentChannel())) {
            login = "";
        }
        else {
            login = controller.getCurrentChannel();
        }

        Buddy user = controller.getRoomUsers().getCurrentUser();

        Message message =
                new StickerMessage2(
                        allocateId(),
                        currentTime(),
                        max,
                        curLength,
                        user != null ? user.getDisplayName() : login,
                        user != null ? user.getColor() : BLACK_COLOR,
                        user != null ? user.getSlot() : NO_VALUE,
                        user != null ? user.getRank() : ZERO_VALUE);
        appendMessage(message);
    }

    private void appendMessage(@NonNull Message message) {
        // Adding, trimming and publishing under one lock keep each snapshot consistent with the
        // cap.
        synchronized (messages) {
            messages.add(message);

            if (messages.size() > MAX_MESSAGES) {
                messages.remove(0);
            }

            publishMessages();
        }
    }

    private void publishMessages() {
        // The copy means subscribers keep a fixed snapshot that later adds and removals do not
        // change.
        messagesSubject.onNext(new ArrayList<>(messages));
    }

    @NonNull
    private String escapeText(@NonNull String text) {

             return AppUtils.htmlToText(text);
    }

    private long allocateId() {
        // Post-increment: the first call returns 1 and leaves nextId at 2.
        return this.nextId++;
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }
}
