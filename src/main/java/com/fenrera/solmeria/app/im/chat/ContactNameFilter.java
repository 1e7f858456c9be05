package com.fenrera.solmeria.app.im.chat;

import java8.util.function.Predicate;

/**
 * Keeps the contact names that name the presenter's chat peer.
 */
final class ContactNameFilter implements Predicate<String>
{
    private final ChatPresenter2 presenter;

    private ContactNameFilter(ChatPresenter2 presenter)
    {
        this.presenter = presenter;
    }

    public static Predicate<String> create(final ChatPresenter2 presenter)
    {
        return new ContactNameFilter(presenter);
    }

    @Override
    public boolean test(final String value)
    {
        return presenter.isRoomNamed(value);
    }
}
