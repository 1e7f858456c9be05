/*
 * Forwards the Cancel button click to InputValueDialog.onCancelClick, which reports cancellation,
 * clears the field and dismisses. The boolean it returns is ignored here.
 */
package com.fenrera.solmeria.app.dialogs;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {

    private final InputValueDialog dialog;

    private NegativeClickListener(InputValueDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener forDialog(InputValueDialog dialog) {
        return new NegativeClickListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.onCancelClick(dialog, which);
    }
}
