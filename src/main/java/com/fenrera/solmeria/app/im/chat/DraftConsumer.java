package com.fenrera.solmeria.app.im.chat;

/**
 * Puts each emitted draft of the chat into the chat screen's input while it is empty, without
 * going through the presenter.
 */
final class DraftConsumer implements rx.functions.Action1<String>
{
    private final ChatPresenter.ChatScreen view;

    private DraftConsumer(ChatPresenter.ChatScreen view)
    {
        this.view = view;
    }

    public static rx.functions.Action1<String> create(final ChatPresenter.ChatScreen view)
    {
        return new DraftConsumer(view);
    }

    @Override
    public void call(String draft)
    {
        view.showDraft(draft);
    }
}
