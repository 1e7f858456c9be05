/*
 * Long-press handler for a room card. It forwards the press, with the position captured at bind
 * time, to the adapter and returns the adapter's answer as the consumed flag.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import android.view.View;

final class LongClickListener implements View.OnLongClickListener {
    private final RoomAdapter adapter;

    private final int position;

    private LongClickListener(RoomAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnLongClickListener create(RoomAdapter adapter, int position) {
        return new LongClickListener(adapter, position);
    }

    @Override
    public boolean onLongClick(View p1) {
        return adapter.onRoomLongClicked(position, p1);
    }
}
