/*
 * Routes a click on the notification's current event view to onEventViewClick, which calls
 * onDismiss. setListener attaches it only if an event view exists at the moment of that call.
 */
package com.fenrera.solmeria.app.room.positive.event;

import android.view.View;

final class NotificationEventViewClickListener implements View.OnClickListener
{
    private final EventNotificationView view;

    private NotificationEventViewClickListener ( EventNotificationView view )
    {
        this.view = view;
    }

    @Override
    public void onClick ( View p1 )
    {
        this.view.onEventViewClick( p1 );
    }

    public static View.OnClickListener create (EventNotificationView view)
    {
        return new NotificationEventViewClickListener(view);
    }
}
