/*
 * Click handler for one adapter row: it keeps the row's view type and position as they were at
 * bind time and reports them, with the clicked view, to GiftListAdapter.onItemClick.
 */
package com.fenrera.solmeria.app.userdetail.gift;

import android.view.View;

final class GiftItemClickListener implements View.OnClickListener
{
    private final GiftListAdapter adapter;
    private final int viewType;
    /**
     * Adapter position: 0 is the button row and gifts start at 1.
     */
    private final int position;

    private GiftItemClickListener(GiftListAdapter adapter, int viewType, int position)
    {
        this.adapter = adapter;
        this.viewType = viewType;
        this.position = position;
    }

    public static View.OnClickListener create(GiftListAdapter adapter, int viewType, int position)
    {
        return new GiftItemClickListener(adapter, viewType, position);
    }

    @Override
    public void onClick(View view)
    {
        adapter.onItemClick(viewType, position, view);
    }
}
