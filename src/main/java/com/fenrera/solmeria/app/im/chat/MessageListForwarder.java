/*
 * An Rx action that forwards each emitted list of names to ChatPresenter2.updateSecondFlag, which
 * rebuilds the blocked flag of the chat state and notifies the view; onLoad subscribes it to the
 * blocked-name stream.
 */
package com.fenrera.solmeria.app.im.chat;

import java.util.List;

final class MessageListForwarder implements rx.functions.Action1<List<String>>
{
    private final ChatPresenter2 presenter;

    private MessageListForwarder(ChatPresenter2 presenter)
    {
        this.presenter = presenter;
    }

    public static rx.functions.Action1<List<String>> create(final ChatPresenter2 presenter)
    {
        return new MessageListForwarder(presenter);
    }

    @Override
    public void call(final List<String> peerNames)
    {
        presenter.updateSecondFlag(peerNames);
    }
}
