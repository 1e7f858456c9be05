package com.fenrera.solmeria.app.userdetail.gift;

import com.fenrera.solmeria.service.cache.UserProfile;

import d.d.c_2;

/**
 * Receives the loaded sender profile and hands it to the dialog to refresh the title.
 */
final class TitleUpdateAction implements c_2
{
    private final ReceivedGiftDialog dialog;

    private TitleUpdateAction(ReceivedGiftDialog dialog)
    {
        this.dialog = dialog;
    }

    public static c_2 create(ReceivedGiftDialog dialog)
    {
        return new TitleUpdateAction(dialog);
    }

    @Override
    public void a(Object value)
    {
        dialog.updateTitle((UserProfile)value);
    }
}
