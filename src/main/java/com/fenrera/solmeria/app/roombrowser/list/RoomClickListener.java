/*
 * Click handler for a whole room card. It captures the adapter and the bind-time position and
 * forwards each tap to the adapter, which opens the room only if that position still exists.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import android.view.View;

final class RoomClickListener implements View.OnClickListener {
    private final RoomAdapter adapter;

    private final int position;

    private RoomClickListener(RoomAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(RoomAdapter adapter, int position) {
        return new RoomClickListener(adapter, position);
    }

    @Override
    public void onClick(View p1) {
        adapter.onRoomClicked(position, p1);
    }
}
