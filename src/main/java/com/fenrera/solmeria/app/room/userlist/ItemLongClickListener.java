/*
 * Long-click listener holding one row's RoomUser, recreated on each bind; it returns
 * onUserLongClick's result, always true, so Android treats the long press as consumed and fires no
 * ordinary click.
 */
package com.fenrera.solmeria.app.room.userlist;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {

    private final UserListAdapter adapter;
    private final RoomUser user;

    private ItemLongClickListener(UserListAdapter adapter, RoomUser user) {
        this.adapter = adapter;
        this.user = user;
    }

    public static View.OnLongClickListener create(UserListAdapter adapter, RoomUser user) {
        return new ItemLongClickListener(adapter, user);
    }

    @Override
    public boolean onLongClick(View v) {
        return adapter.onUserLongClick(user, v);
    }
}
