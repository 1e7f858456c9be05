/*
 * Per-row long-click listener made in onBindViewHolder; it captures the adapter and the row's
 * TopUser and returns the adapter's result, which is true, so Android treats the long click as
 * consumed.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import android.view.View;

final class ItemLongClickAction implements View.OnLongClickListener {
    private final TopUsersAdapter adapter;
    private final TopUser item;

    private ItemLongClickAction(final TopUsersAdapter adapter, final TopUser item) {
        this.adapter = adapter;
        this.item = item;
    }

    static View.OnLongClickListener of(final TopUsersAdapter adapter, final TopUser item) {
        return new ItemLongClickAction(adapter, item);
    }

    @Override
    public boolean onLongClick(final View v) {
        return adapter.onItemLongClick(item, v);
    }
}
