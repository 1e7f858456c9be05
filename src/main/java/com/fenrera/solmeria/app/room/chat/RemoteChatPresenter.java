/*
 * Offline variant of ChatPresenter. onUpdate is emptied, so the live repository stream is not
 * subscribed. Instead, start loads chat messages from the user content repository on an IO thread
 * and delivers them on the main thread. Each loaded list is mapped and replaces the view's whole
 * list, and stop cancels the load. All dependencies come from SessionManager, not from the
 * constructor arguments.
 */
package com.fenrera.solmeria.app.room.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.room.chat.message.ChatMessage;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.session.UserContentRepository;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class RemoteChatPresenter extends ChatPresenter {

    @NonNull
    private final UserContentRepository messageSource;

    @Nullable
    private Subscription subscription;

    public RemoteChatPresenter(@NonNull ChatView view, @NonNull ConnectionHub cHub,
            @NonNull Scheduler scheduler) {
        super(view, SessionManager.getInstance().getConnectionHub(), SessionManager.getInstance().getExecutor(),
                SessionManager.getInstance().getRoomSessionFacade(), SessionManager.getInstance().getProfileFacade());
        this.messageSource = SessionManager.getInstance().getUserContentRepository();
    }


    @Override
    public void start() {
        super.start();
        // The subscription is kept so stop can cancel a pending or ongoing load.
        this.subscription = this.messageSource.loadChatMessages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(RemoteMessageListConsumer.create(this));
    }


    void publishRemoteMessages(List messages) {
        List<ChatMessage> chatMessages = (List) StreamSupport.stream(messages)
                .map(HistoryMessageMapper.getInstance()).collect(Collectors.toList());
        // Every loaded list goes through showMessages, so it replaces the list without per-item
        // insert animations.
        this.view.showMessages(chatMessages);
    }


    @Override
    public void stop() {
        super.stop();
        // Still null if stop runs before start.
        if (this.subscription != null) {
            this.subscription.unsubscribe();
        }
    }


    /**
     * Overriding without calling super keeps ChatPresenter's repository subscription and merging
     * from running.
     */
    @Override
    protected void onUpdate() {
    }
}
