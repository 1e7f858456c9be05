/*
 * Forwards the negative button press of the received-gift dialog to
 * ReceivedGiftDialog.onCancelClick, which reports the cancellation through the base class and then
 * dismisses; each instance is bound to one dialog.
 */
package com.fenrera.solmeria.app.userdetail.gift;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
    private final ReceivedGiftDialog dialog;

    private CancelClickListener(ReceivedGiftDialog dialog)
    {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(ReceivedGiftDialog dialog)
    {
        return new CancelClickListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialog.onCancelClick(dialogInterface, i);
    }
}
