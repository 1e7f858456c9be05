package com.fenrera.solmeria.app.room.chat;

import java.util.List;

/**
 * Passes each merged message list from the stream to ChatPresenter.publishMessages.
 */
final class MessageListConsumer implements d.d.c_2 {

    private final ChatPresenter presenter;


    private MessageListConsumer(ChatPresenter presenter) {
        this.presenter = presenter;
    }


    public static d.d.c_2 create(ChatPresenter presenter) {
        return new MessageListConsumer(presenter);
    }


    @Override
    public void a(Object o) {
        this.presenter.publishMessages((List) o);
    }
}
