/*
 * Calls InputValueDialog.setupSubmitButton when the dialog is shown, because AlertDialog buttons
 * can be looked up only after showing.
 */
package com.fenrera.solmeria.app.dialogs;

import android.content.DialogInterface;

final class ShowListener implements DialogInterface.OnShowListener {

    private final InputValueDialog dialog;

    private ShowListener(InputValueDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnShowListener forDialog(InputValueDialog dialog) {
        return new ShowListener(dialog);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.dialog.setupSubmitButton(dialog);
    }
}
