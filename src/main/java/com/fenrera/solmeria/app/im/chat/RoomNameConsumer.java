package com.fenrera.solmeria.app.im.chat;

/**
 * Shows each emitted string on the chat screen as a message, without going through the presenter.
 */
final class RoomNameConsumer implements rx.functions.Action1<String>
{
    private final ChatPresenter.ChatScreen view;

    private RoomNameConsumer(ChatPresenter.ChatScreen view)
    {
        this.view = view;
    }

    public static rx.functions.Action1<String> create(final ChatPresenter.ChatScreen view)
    {
        return new RoomNameConsumer(view);
    }

    @Override
    public void call(String message)
    {
        view.showNotice(message);
    }
}
