package com.fenrera.solmeria.app.im.chat;

import com.fenrera.solmeria.service.chat.Conversation;

import java.util.List;

/**
 * Hands each emitted list of conversations whole to the presenter, so the call state is rebuilt
 * once per list.
 */
final class MessageListConsumer implements rx.functions.Action1<List<Conversation>>
{
    private final ChatPresenter presenter;

    private MessageListConsumer(ChatPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static rx.functions.Action1<List<Conversation>> create(final ChatPresenter presenter)
    {
        return new MessageListConsumer(presenter);
    }

    @Override
    public void call(final List<Conversation> conversations)
    {
        ChatPresenter.access$3800(presenter, conversations);
    }
}
