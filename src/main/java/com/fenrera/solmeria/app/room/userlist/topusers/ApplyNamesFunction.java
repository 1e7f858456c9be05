/*
 * Maps each TopUser in a stream to a copy whose watched flag is recomputed against one fixed list
 * of names, through UserListPresenter.withWatched; filterUsers uses it.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import java.util.List;

import java8.util.function.Function;

final class ApplyNamesFunction implements Function {
    private final List names;

    private ApplyNamesFunction(final List names) {
        this.names = names;
    }

    static Function of(final List names) {
        return new ApplyNamesFunction(names);
    }

    @Override
    public Object apply(final Object user) {
        return UserListPresenter.withWatched(names, (TopUser) user);
    }
}
