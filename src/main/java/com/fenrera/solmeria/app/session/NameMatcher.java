/*
 * Predicate that holds one name and tests TopUser entries against it through
 * UserContentRepository.matchesName, so matching ignores case; emitBitmap uses it to find a user's
 * preview.
 */
package com.fenrera.solmeria.app.session;

import com.fenrera.solmeria.app.room.userlist.topusers.TopUser;

import java8.util.function.Predicate;

final class NameMatcher implements Predicate {

    private final String name;

    private NameMatcher(String name) {
        this.name = name;
    }

    public static Predicate create(String name) {
        return new NameMatcher(name);
    }

    @Override
    public boolean test(Object topUser) {
        return UserContentRepository.matchesName(name, (TopUser) topUser);
    }
}
