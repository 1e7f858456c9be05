/*
 * Ties one PositiveEvent to one list row. bindItemViewHolder creates a new callback through create
 * on each bind. A tap on the row's icon then makes the adapter's dispatchEventSelected pass that
 * event's fields to the list listener.
 */
package com.fenrera.solmeria.app.room.positive.event;

final class AdapterItemCallback implements PositiveEventView.PositiveEventViewListener
{
    private final PositiveEvent event;
    private final PositiveEventListView.PositiveEventAdapter adapter;

    private AdapterItemCallback ( PositiveEventListView.PositiveEventAdapter adapter, PositiveEvent event)
    {
        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public void onIconClick ()
    {
        this.adapter.dispatchEventSelected( this.event );
    }

    public static PositiveEventView.PositiveEventViewListener create (PositiveEventListView.PositiveEventAdapter adapter, PositiveEvent event)
    {
        return new AdapterItemCallback(adapter, event);
    }

}
