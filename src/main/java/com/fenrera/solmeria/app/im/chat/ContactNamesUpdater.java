package com.fenrera.solmeria.app.im.chat;

import java.util.List;

/**
 * Feeds the list of names from the visible-list (friend names) stream into the presenter's third flag.
 */
final class ContactNamesUpdater implements rx.functions.Action1<List<String>>
{
    private final ChatPresenter2 presenter;

    private ContactNamesUpdater(ChatPresenter2 presenter)
    {
        this.presenter = presenter;
    }

    public static rx.functions.Action1<List<String>> create(final ChatPresenter2 presenter)
    {
        return new ContactNamesUpdater(presenter);
    }

    @Override
    public void call(final List<String> peerNames)
    {
        presenter.updateThirdFlag(peerNames);
    }
}
