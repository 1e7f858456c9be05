/*
 * Click listener bound to one row's RoomUser; the adapter creates a fresh one on every bind, so a
 * recycled row always reports the user it currently shows to onUserClick.
 */
package com.fenrera.solmeria.app.room.userlist;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

    private final UserListAdapter adapter;
    private final RoomUser user;

    private ItemClickListener(UserListAdapter adapter, RoomUser user) {
        this.adapter = adapter;
        this.user = user;
    }

    public static View.OnClickListener create(UserListAdapter adapter, RoomUser user) {
        return new ItemClickListener(adapter, user);
    }

    @Override
    public void onClick(View v) {
        adapter.onUserClick(user, v);
    }
}
