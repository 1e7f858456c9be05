/*
 * Routes a click on an event view built by createEventView to onEventItemClick, which calls
 * onDismiss. A later setListener call replaces it on whichever view is current then.
 */
package com.fenrera.solmeria.app.room.positive.event;

import android.view.View;

final class NotificationItemClickListener implements View.OnClickListener
{
    private final EventNotificationView view;

    private NotificationItemClickListener ( EventNotificationView view )
    {
        this.view = view;
    }

    @Override
    public void onClick ( View p1 )
    {
        this.view.onEventItemClick( p1 );
    }

    public static View.OnClickListener create (EventNotificationView view)
    {
        return new NotificationItemClickListener(view);
    }
}
