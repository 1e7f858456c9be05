/*
 * Click handler for a room card's favorite indicator. It keeps the adapter, the position captured
 * at bind time and that row's holder, and forwards each click to the adapter with all three.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import android.view.View;

final class FavoriteClickListener implements View.OnClickListener {
    private final RoomAdapter adapter;

    private final int position;

    private final RoomAdapter.RoomViewHolder holder;

    private FavoriteClickListener(RoomAdapter adapter, int position, RoomAdapter.RoomViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    public static View.OnClickListener create(RoomAdapter adapter, int position, RoomAdapter.RoomViewHolder holder) {
        return new FavoriteClickListener(adapter, position, holder);
    }

    @Override
    public void onClick(View p1) {
        // The holder goes along so the adapter can animate this row's indicator after it reports
        // the toggle.
        adapter.onFavoriteClicked(position, holder, p1);
    }
}
