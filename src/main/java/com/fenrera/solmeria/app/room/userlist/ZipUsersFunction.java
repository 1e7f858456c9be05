package com.fenrera.solmeria.app.room.userlist;

import java.util.Set;

import java8.util.Optional;

/**
 * Merges the latest room value with the id set into a list of RoomUser rows.
 */
final class ZipUsersFunction implements d.d.p {

    private final UserListPresenter presenter;

    private ZipUsersFunction(UserListPresenter presenter) {
        this.presenter = presenter;
    }

    public static d.d.p create(UserListPresenter presenter) {
        return new ZipUsersFunction(presenter);
    }

    @Override
    public Object a(Object optional, Object invitedUserIds) {
        return presenter.convertUsers((Optional) optional, (Set) invitedUserIds);
    }
}
