/*
 * Predicate that compares each input with a fixed URL ignoring case through
 * VideoPlaylistPresenter.isSameIgnoreCase; containsUrl uses it to scan the playlist.
 */
package com.fenrera.solmeria.app.room.video;

import java8.util.function.Predicate;

final class UrlEqualsIgnoreCasePredicate implements Predicate<String> {

    private final String url;

    private UrlEqualsIgnoreCasePredicate(String url) {
        this.url = url;
    }

    public static Predicate<String> create(String url) {
        return new UrlEqualsIgnoreCasePredicate(url);
    }

    @Override
    public boolean test(String input) {
        return VideoPlaylistPresenter.isSameIgnoreCase(url, input);
    }
}
