/*
 * Combiner for the presenter's combineLatest: it takes the latest room-list Optional and the
 * latest name set and returns the RoomUser list from convertUsers, so a change on either stream
 * rebuilds the whole list.
 */
package com.fenrera.solmeria.app.room.userlist;

import rx.functions.Func2;

import java.util.Set;

import java8.util.Optional;

final class ZipUsersFunction implements Func2 {

    private final UserListPresenter presenter;

    private ZipUsersFunction(UserListPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func2 create(UserListPresenter presenter) {
        return new ZipUsersFunction(presenter);
    }

    @Override
    public Object call(Object optional, Object invitedUserIds) {
        return presenter.convertUsers((Optional) optional, (Set) invitedUserIds);
    }
}
