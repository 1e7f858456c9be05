/*
 * Success handler for the dialog's contact lookup: it casts each emitted value to UserProfile and
 * passes it to ReceivedGiftDialog.updateTitle, which ignores null profiles.
 */
package com.fenrera.solmeria.app.userdetail.gift;

import com.fenrera.solmeria.service.cache.UserProfile;

import rx.functions.Action1;

final class TitleUpdateAction implements Action1
{
    private final ReceivedGiftDialog dialog;

    private TitleUpdateAction(ReceivedGiftDialog dialog)
    {
        this.dialog = dialog;
    }

    public static Action1 create(ReceivedGiftDialog dialog)
    {
        return new TitleUpdateAction(dialog);
    }

    @Override
    public void call(Object value)
    {
        dialog.updateTitle((UserProfile)value);
    }
}
