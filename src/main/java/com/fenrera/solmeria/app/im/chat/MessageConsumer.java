/*
 * An Rx action that passes each emitted UserProfile, together with its ChatPresenter, to
 * ChatPresenter's static access$3500; instances come only from create.
 */
package com.fenrera.solmeria.app.im.chat;

import com.fenrera.solmeria.service.cache.UserProfile;

final class MessageConsumer implements rx.functions.Action1<UserProfile>
{
    private final ChatPresenter presenter;

    private MessageConsumer(ChatPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static rx.functions.Action1<UserProfile> create(final ChatPresenter presenter)
    {
        return new MessageConsumer(presenter);
    }

    @Override
    public void call(final UserProfile userProfile)
    {
        ChatPresenter.access$3500(presenter, userProfile);
    }
}
