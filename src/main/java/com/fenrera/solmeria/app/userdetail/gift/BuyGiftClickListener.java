/*
 * Forwards the received-gift dialog's neutral button press to ReceivedGiftDialog.onBuyClick,
 * passing the dialog interface and button index through unchanged, so the dialog can hand its gift
 * to the buy callback.
 */
package com.fenrera.solmeria.app.userdetail.gift;

import android.content.DialogInterface;

final class BuyGiftClickListener implements DialogInterface.OnClickListener
{
    private final ReceivedGiftDialog dialog;

    private BuyGiftClickListener(ReceivedGiftDialog dialog)
    {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(ReceivedGiftDialog dialog)
    {
        return new BuyGiftClickListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialog.onBuyClick(dialogInterface, i);
    }
}
