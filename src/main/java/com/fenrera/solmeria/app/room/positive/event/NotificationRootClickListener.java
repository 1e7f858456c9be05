/*
 * Routes a click on the notification view itself to onRootClick, which calls onDismiss on the
 * registered listener. Each setListener call attaches a new instance to the root.
 */
package com.fenrera.solmeria.app.room.positive.event;

import android.view.View;

final class NotificationRootClickListener implements android.view.View.OnClickListener
{
    private final EventNotificationView view;

    private NotificationRootClickListener ( EventNotificationView view )
    {
        this.view = view;
    }

    @Override
    public void onClick ( View p1 )
    {
        this.view.onRootClick( p1 );
    }

    public static android.view.View.OnClickListener create (EventNotificationView view)
    {
        return new NotificationRootClickListener(view);
    }
}
