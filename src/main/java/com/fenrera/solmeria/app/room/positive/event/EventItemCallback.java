/*
 * Does for the notification view what the list's icon callback does for a list row.
 * createEventView builds one per shown event, and an icon tap calls reportEvent, which forwards
 * the event's fields to EventNotificationListener.onEventSelected.
 */
package com.fenrera.solmeria.app.room.positive.event;

final class EventItemCallback implements PositiveEventView.PositiveEventViewListener
{
    private final PositiveEvent event;
    private final EventNotificationView view;

    private EventItemCallback ( EventNotificationView view, PositiveEvent event)
    {
        this.view = view;
        this.event = event;
    }

    @Override
    public void onIconClick ()
    {
        this.view.reportEvent( this.event );
    }

    public static PositiveEventView.PositiveEventViewListener create (EventNotificationView view, PositiveEvent event)
    {
        return new EventItemCallback(view, event);
    }
}
