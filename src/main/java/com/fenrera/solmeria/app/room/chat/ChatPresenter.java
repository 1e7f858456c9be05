package com.fenrera.solmeria.app.room.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.room.chat.message.ChatMessage;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.common.struct.Message;

import rx.Scheduler;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ChatPresenter extends BasePresenter {

    @NonNull
    protected final ChatView view;

    @NonNull
    private final RoomSessionFacade chatRepository;

    @NonNull
    private final ProfileFacade ignoreList;
    private final String tag = getClass().getSimpleName();
    // The first list after each subscribe is the whole history, not just the new part.
    private boolean wholeListNext;


    public ChatPresenter(
            @NonNull ChatView view, @NonNull ConnectionHub cHub,
            @NonNull Scheduler scheduler, @NonNull RoomSessionFacade chatRepository,
            @NonNull ProfileFacade ignoreList) {
        super(cHub, scheduler);
        this.view = view;
        this.chatRepository = chatRepository;
        this.ignoreList = ignoreList;
    }


    @Override
    protected void onUpdate() {
        wholeListNext = true;
        // The reducer keeps only the messages not seen before, so each emission carries just the
        // new part. Every part is buffered, since lines can come faster than the main thread takes them.
        subscribe(this.chatRepository.observeMessages().scan(NewMessagesMerger.getInstance())
                        .onBackpressureBuffer(), MessageListConsumer.create(this));
    }


    // Returns the messages after the last one already seen, oldest first; all of them if nothing was seen yet.
    static List newMessagesSince(List prevMessages, List nextMessages) {
        if (prevMessages.isEmpty()) {
            return nextMessages;
        }

        final Message lastMessage = (Message) prevMessages.get(prevMessages.size() - 1);
        final List<Message> newMessages = new ArrayList<>();

        // The loop walks backwards from the end until it finds the previous last message, inserting
        // at the front so the result is oldest first. If that message is no longer present, all of
        // nextMessages is returned.
        for (int i = nextMessages.size() - 1; i >= 0; i--) {
            final Message message = (Message) nextMessages.get(i);

            if (message.equals(lastMessage)) {
                break;
            }

            newMessages.add(0, message);
        }

        return newMessages;
    }


    void publishMessages(List messages) {
        final List<ChatMessage> chatMessages =
                (List) StreamSupport.stream(messages).map(MessageMapper.getInstance())
                        .collect(Collectors.toList());

        // The whole history, and an empty list (the history was cleared), replace the whole list.
        // Each message of any other update is appended with animation.
        if (wholeListNext || chatMessages.isEmpty()) {
            wholeListNext = false;
            view.showMessages(chatMessages);
        } else {
            for (ChatMessage chatMessage : chatMessages) {
                view.showMessage(chatMessage);
            }
        }
    }


    public void onUserSelected(int giftCount, @NonNull String recipient, @Nullable String sender) {
        // The sender is passed as the nick only when the recipient is the current user and the
        // sender is non-empty.
        if (ignoreList.isCurrentUser(recipient) && !TextUtils.isEmpty(sender)) {
            view.openPrivateChat(giftCount, sender);
        } else {
            view.openPrivateChat(giftCount, null);
        }
    }


    public void onNoticeClicked(@NonNull String noticeKey) {
        view.showNotice(noticeKey);
    }


    interface ChatView {

        void showMessages(@NonNull List<ChatMessage> messages);

        void showMessage(@NonNull ChatMessage message);

        void openPrivateChat(int channelId, @Nullable String nick);

        void showNotice(@NonNull String noticeKey);
    }
}
