/*
 * Click handler for a room card's options button. It holds the adapter and the row position
 * captured when the row was bound, and passes each click to the adapter's options handler.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import android.view.View;

final class OptionsClickListener implements View.OnClickListener {
    private final RoomAdapter adapter;

    private final int position;

    private OptionsClickListener(RoomAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(RoomAdapter adapter, int position) {
        return new OptionsClickListener(adapter, position);
    }

    @Override
    public void onClick(View p1) {
        adapter.onOptionsClicked(position, p1);
    }
}
