/*
 * Rx callback that passes each list loaded in RemoteChatPresenter.start to publishRemoteMessages.
 * The observeOn in start makes it run on the main thread.
 */
package com.fenrera.solmeria.app.room.chat;

import rx.functions.Action1;

import java.util.List;

final class RemoteMessageListConsumer implements Action1 {

    private final RemoteChatPresenter presenter;

    private RemoteMessageListConsumer(RemoteChatPresenter presenter) {
        this.presenter = presenter;
    }


    public static Action1 create(RemoteChatPresenter presenter) {
        return new RemoteMessageListConsumer(presenter);
    }


    @Override
    public void call(Object o) {
        this.presenter.publishRemoteMessages((List) o);
    }
}
