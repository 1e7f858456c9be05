package com.fenrera.solmeria.app.im.chat;

import java8.util.function.Predicate;

/**
 * Keeps the blocked names that name the presenter's chat peer.
 */
final class BlockedNameFilter implements Predicate<String>
{
    private final ChatPresenter2 presenter;

    private BlockedNameFilter(ChatPresenter2 presenter)
    {
        this.presenter = presenter;
    }

    public static Predicate<String> create(final ChatPresenter2 presenter)
    {
        return new BlockedNameFilter(presenter);
    }

    @Override
    public boolean test(final String value)
    {
        return presenter.matchesRoomName(value);
    }
}
