/*
 * Loads the conversation list from the room facade when the base presenter calls onLoad, and tells
 * the tablet view to show its empty state when the list comes back empty. The hub and scheduler
 * are only passed on to BasePresenter, whose inherited subscribe wires the facade's observable to
 * ConversationListCallback.
 */
package com.fenrera.solmeria.app.im.conversations;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.d.facade.RoomFacade;

import rx.Scheduler;

import java.util.List;

public class ConversationsPresenter extends BasePresenter {
    private final ConversationsTabletView view;
    private final RoomFacade repository;

    public ConversationsPresenter(@NonNull ConversationsTabletView view,
                                  @NonNull ConnectionHub connectionHub,
                                  @NonNull Scheduler callbackExecutor,
                                  @NonNull RoomFacade repository) {
        super(connectionHub, callbackExecutor);
        this.view = view;
        this.repository = repository;
    }

    @Override
    protected void onLoad() {
        subscribe(repository.getConversations(), ConversationListCallback.create(this));
    }

    void onConversationsLoaded(List conversationList) {
       // A non-empty list changes nothing in the view here.
       if (conversationList.isEmpty()) {
            view.showEmptyState();
       }
    }
}
