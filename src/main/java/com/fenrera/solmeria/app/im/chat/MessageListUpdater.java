/*
 * An Rx action that forwards each emitted list of profiles to ChatPresenter2.updateFirstFlag,
 * which sets the in-contacts flag of the chat state and notifies the view; onLoad subscribes it to
 * the contacts stream.
 */
package com.fenrera.solmeria.app.im.chat;

import com.fenrera.solmeria.service.cache.UserProfile;

import java.util.List;

final class MessageListUpdater implements rx.functions.Action1<List<UserProfile>>
{
    private final ChatPresenter2 presenter;

    private MessageListUpdater(ChatPresenter2 presenter)
    {
        this.presenter = presenter;
    }

    public static rx.functions.Action1<List<UserProfile>> create(final ChatPresenter2 presenter)
    {
        return new MessageListUpdater(presenter);
    }

    @Override
    public void call(final List<UserProfile> profiles)
    {
        presenter.updateFirstFlag(profiles);
    }
}
