/*
 * Per-row click listener made in onBindViewHolder; it captures the adapter and that row's TopUser
 * at bind time and, on click, hands that user to the adapter, which passes it to its current
 * listener.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import android.view.View;

final class ItemClickAction implements View.OnClickListener {
    private final TopUsersAdapter adapter;
    private final TopUser item;

    private ItemClickAction(final TopUsersAdapter adapter, final TopUser item) {
        this.adapter = adapter;
        this.item = item;
    }

    static View.OnClickListener of(final TopUsersAdapter adapter, final TopUser item) {
        return new ItemClickAction(adapter, item);
    }

    @Override
    public void onClick(final View view) {
        adapter.onItemClick(item, view);
    }
}
