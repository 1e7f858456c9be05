/*
 * Tests whether one name from the presenter's list equals a Notification2 record's name ignoring
 * case; toUser uses it with findAny to set the new row's watched flag.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import com.fenrera.solmeria.common.struct.Notification2;

import java8.util.function.Predicate;

final class UserNameMatchPredicate implements Predicate {
    private final Notification2 user;

    private UserNameMatchPredicate(final Notification2 user) {
        this.user = user;
    }

    static Predicate of(final Notification2 user) {
        return new UserNameMatchPredicate(user);
    }

    @Override
    public boolean test(final Object name) {
        return UserListPresenter.matchesName(user, (String) name);
    }
}
