package com.fenrera.solmeria.app.im.chat;

import com.fenrera.solmeria.service.cache.UserProfile;

import java.util.List;

/**
 * Hands each emitted list of profiles whole to the presenter, so the screen state is rebuilt once
 * per list.
 */
final class MessageListConsumer implements rx.functions.Action1<List<UserProfile>>
{
    private final ChatPresenter presenter;

    private MessageListConsumer(ChatPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static rx.functions.Action1<List<UserProfile>> create(final ChatPresenter presenter)
    {
        return new MessageListConsumer(presenter);
    }

    @Override
    public void call(final List<UserProfile> userProfiles)
    {
        presenter.updateScreenState(userProfiles);
    }
}
