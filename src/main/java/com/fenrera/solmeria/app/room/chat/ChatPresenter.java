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
        // The reducer keeps only the messages not seen before, so each emission carries just the
        // new part.
        subscribe(this.chatRepository.observeParticipants().scan(NewMessagesMerger.getInstance()),
                MessageListConsumer.create(this));
    }


    // Returns the messages after the last one already seen, newest first; all of them if nothing was seen yet.
    static List newMessagesSince(List prevMessages, List nextMessages) {
        if (prevMessages.isEmpty()) {
            return nextMessages;
        }

        final Message lastMessage = (Message) prevMessages.get(prevMessages.size() - 1);
        final List<Message> newMessages = new ArrayList<>();

        // The loop walks backwards from the end until it finds the previous last message, so the
        // result is newest first. If that message is no longer present, all of nextMessages is
        // returned.
        for (int i = nextMessages.size() - 1; i >= 0; i--) {
            final Message message = (Message) nextMessages.get(i);

            if (message.equals(lastMessage)) {
                break;
            }

            newMessages.add(message);
        }

        return newMessages;
    }


    void publishMessages(List messages) {
        final List<ChatMessage> chatMessages =
                (List) StreamSupport.stream(messages).map(MessageMapper.getInstance())
                        .collect(Collectors.toList());

        // A single new message is appended with animation. Any other count, including 0, replaces
        // the whole list.
        if (chatMessages.size() == 1) {
            view.showMessage(chatMessages.get(0));
        } else {
            view.showMessages(chatMessages);
        }
    }


    public void onUserSelected(int channelId, @NonNull String nick, @Nullable String gender) {
        // An explicit nick is passed only when isCurrentUser(nick) is true and gender is
        // non-empty. The gender value is what gets sent as the nick.
        if (ignoreList.isCurrentUser(nick) && !TextUtils.isEmpty(gender)) {
            view.openPrivateChat(channelId, gender);
        } else {
            view.openPrivateChat(channelId, null);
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
