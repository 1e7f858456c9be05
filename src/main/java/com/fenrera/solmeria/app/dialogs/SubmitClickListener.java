/*
 * Forwards OK button clicks to onSubmitClick, which submits without AlertDialog's automatic
 * dismiss, so the dialog closes only through returnResult.
 */
package com.fenrera.solmeria.app.dialogs;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {

    private final InputValueDialog dialog;

    private SubmitClickListener(InputValueDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener forDialog(InputValueDialog dialog) {
        return new SubmitClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        this.dialog.onSubmitClick(view);
    }
}
