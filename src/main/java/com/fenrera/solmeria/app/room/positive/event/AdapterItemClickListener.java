/*
 * Forwards a click on a whole list row to the adapter's dispatchItemIdClick, along with the event
 * bound at creation. bindItemViewHolder attaches a new instance only for events that are not
 * flagged and clears the listener otherwise.
 */
package com.fenrera.solmeria.app.room.positive.event;

import android.view.View;

final class AdapterItemClickListener implements View.OnClickListener
{
    private final PositiveEvent event;
    private final PositiveEventListView.PositiveEventAdapter adapter;

    private AdapterItemClickListener ( PositiveEventListView.PositiveEventAdapter adapter, PositiveEvent event )
    {

        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public void onClick ( View view ) {
        this.adapter.dispatchItemIdClick( this.event, view );
    }

    public static View.OnClickListener create ( PositiveEventListView.PositiveEventAdapter adapter, PositiveEvent event )
    {
        return new AdapterItemClickListener(adapter, event);
    }
}
