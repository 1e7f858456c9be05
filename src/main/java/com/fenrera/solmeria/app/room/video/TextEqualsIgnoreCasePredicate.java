/*
 * Predicate that compares each string with a fixed text ignoring case, e.g. "Clip" matches "CLIP";
 * a null candidate yields false.
 */
package com.fenrera.solmeria.app.room.video;

import java8.util.function.Predicate;

final class TextEqualsIgnoreCasePredicate implements Predicate<String> {

    private final String text;

    private TextEqualsIgnoreCasePredicate(String text) {
        this.text = text;
    }

    public static Predicate<String> create(String text) {
        return new TextEqualsIgnoreCasePredicate(text);
    }

    @Override
    public boolean test(String str) {
        return text.equalsIgnoreCase(str);
    }
}
