/*
 * String predicate asking whether the presenter's current playlist holds the input, ignoring case;
 * updatePlaylist uses it against the previous list before storing the new one.
 */
package com.fenrera.solmeria.app.room.video;

import java8.util.function.Predicate;

final class PlaylistContainsPredicate implements Predicate<String> {

    private final VideoPlaylistPresenter presenter;

    private PlaylistContainsPredicate(VideoPlaylistPresenter presenter) {
        this.presenter = presenter;
    }

    public static Predicate<String> create(VideoPlaylistPresenter presenter) {
        return new PlaylistContainsPredicate(presenter);
    }

    @Override
    public boolean test(String input) {
        return presenter.containsUrl(input);
    }
}
