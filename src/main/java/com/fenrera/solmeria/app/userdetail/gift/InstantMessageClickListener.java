/*
 * Forwards the dialog's positive button press to ReceivedGiftDialog.onInstantMessageClick, which
 * passes the gift to the callback's onInstantMessage and dismisses. The button exists only for a
 * named sender.
 */
package com.fenrera.solmeria.app.userdetail.gift;

import android.content.DialogInterface;

final class InstantMessageClickListener implements DialogInterface.OnClickListener
{
    private final ReceivedGiftDialog dialog;

    private InstantMessageClickListener(ReceivedGiftDialog dialog)
    {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(ReceivedGiftDialog dialog)
    {
        return new InstantMessageClickListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialog.onInstantMessageClick(dialogInterface, i);
    }
}
