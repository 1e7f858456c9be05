/*
 * Routes a click on the notification's empty-state text to onEmptyTextClick, which calls
 * onDismiss. setListener attaches it, and the text is removed when the first showEvent animation
 * ends.
 */
package com.fenrera.solmeria.app.room.positive.event;

import android.view.View;

final class NotificationEmptyTextClickListener implements View.OnClickListener
{
    private final EventNotificationView view;

    private NotificationEmptyTextClickListener ( EventNotificationView view )
    {
        this.view = view;
    }

    @Override
    public void onClick ( View p1 )
    {
        this.view.onEmptyTextClick( p1 );
    }

    public static View.OnClickListener create (EventNotificationView view)
    {
        return new NotificationEmptyTextClickListener(view);
    }
}
