package com.fenrera.solmeria.app.im.chat;

import com.fenrera.solmeria.service.cache.UserProfile;

import java8.util.function.Predicate;

/**
 * Keeps the profiles that belong to the presenter's chat peer.
 */
final class RoomProfileFilter implements Predicate<UserProfile>
{
    private final ChatPresenter2 presenter;

    private RoomProfileFilter(ChatPresenter2 presenter)
    {
        this.presenter = presenter;
    }

    public static Predicate<UserProfile> create(final ChatPresenter2 presenter)
    {
        return new RoomProfileFilter(presenter);
    }

    @Override
    public boolean test(final UserProfile value)
    {
        return presenter.isMessageForRoom(value);
    }
}
