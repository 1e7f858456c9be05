/*
 * Rx callback that passes each list from ChatPresenter's merged message stream to publishMessages,
 * keeping a reference to the presenter for as long as the subscription lives.
 */
package com.fenrera.solmeria.app.room.chat;

import rx.functions.Action1;

import java.util.List;

final class MessageListConsumer implements Action1 {

    private final ChatPresenter presenter;


    private MessageListConsumer(ChatPresenter presenter) {
        this.presenter = presenter;
    }


    public static Action1 create(ChatPresenter presenter) {
        return new MessageListConsumer(presenter);
    }


    @Override
    public void call(Object o) {
        this.presenter.publishMessages((List) o);
    }
}
