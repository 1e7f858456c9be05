/*
 * Forwards a click on the icon layout, where initView registers it, to the owning row's
 * package-private onIconClick, which then notifies the row's PositiveEventViewListener.
 */
package com.fenrera.solmeria.app.room.positive.event;

import android.view.View;

final class PositiveEventViewClickListener implements View.OnClickListener
{
    private final PositiveEventView view;

    private PositiveEventViewClickListener ( PositiveEventView view )
    {
        this.view = view;
    }

    @Override
    public void onClick ( View p1 )
    {
        this.view.onIconClick( p1 );
    }

    public static View.OnClickListener create (PositiveEventView view)
    {
        return new PositiveEventViewClickListener(view);
    }
}
