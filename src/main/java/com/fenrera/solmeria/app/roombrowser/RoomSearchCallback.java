/*
 * Connects the search-history stream to the presenter: each emitted value is cast to a List and
 * passed to RoomSearchPresenter.showSuggestions.
 */
package com.fenrera.solmeria.app.roombrowser;

import rx.functions.Action1;

import java.util.List;

final class RoomSearchCallback implements Action1 {

    private final RoomSearchPresenter presenter;

    private RoomSearchCallback(final RoomSearchPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 createCallback(final RoomSearchPresenter presenter) {
        return new RoomSearchCallback(presenter);
    }

    /**
     * A value that is not a List throws ClassCastException here.
     */
    @Override
    public void call(final Object result) {
        final List suggestions = (List) result;
        presenter.showSuggestions(suggestions);
    }
}
