/*
 * Bridges an Rx subscription to ConversationsPresenter: each emitted value is cast to a raw List
 * and passed to onConversationsLoaded.
 */
package com.fenrera.solmeria.app.im.conversations;

import java.util.List;

/**
 * Adapts the rx.functions.Action1 callback to the presenter.
 */
final class ConversationListCallback implements rx.functions.Action1 {
    private final ConversationsPresenter presenter;

    private ConversationListCallback(ConversationsPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(ConversationsPresenter presenter) {
        return new ConversationListCallback(presenter);
    }

    @Override
    public void call(Object result) {
        // The unchecked cast throws ClassCastException if the observable emits anything other than
        // a List.
        presenter.onConversationsLoaded((List)result);
    }
}
