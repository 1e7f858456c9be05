package com.fenrera.solmeria.app.im.conversations;

import java.util.List;

/**
 * Adapts the d.d.c_2 callback to the presenter.
 */
final class ConversationListCallback implements d.d.c_2 {
    private final ConversationsPresenter presenter;

    private ConversationListCallback(ConversationsPresenter presenter) {
        this.presenter = presenter;
    }

    public static d.d.c_2 create(ConversationsPresenter presenter) {
        return new ConversationListCallback(presenter);
    }

    @Override
    public void a(Object result) {
        // The result is cast to a raw List without a check, so any other type throws
        // ClassCastException.
        presenter.onConversationsLoaded((List)result);
    }
}
