package com.fenrera.solmeria.app.room.chat;

import java.util.List;

/**
 * Passes each history message list to RemoteChatPresenter.publishRemoteMessages.
 */
final class RemoteMessageListConsumer implements d.d.c_2 {

    private final RemoteChatPresenter presenter;

    private RemoteMessageListConsumer(RemoteChatPresenter presenter) {
        this.presenter = presenter;
    }


    public static d.d.c_2 create(RemoteChatPresenter presenter) {
        return new RemoteMessageListConsumer(presenter);
    }


    @Override
    public void a(Object o) {
        this.presenter.publishRemoteMessages((List) o);
    }
}
