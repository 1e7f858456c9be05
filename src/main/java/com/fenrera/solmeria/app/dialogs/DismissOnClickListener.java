/*
 * Click listener that forwards a dialog button click to
 * SimpleMessageDialogActivity.onDismissClick, which finishes the activity.
 */
package com.fenrera.solmeria.app.dialogs;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
    private final SimpleMessageDialogActivity activity;

    private DismissOnClickListener(SimpleMessageDialogActivity activity) {
        this.activity = activity;
    }

    /**
     * Factory used for the activity's OK button.
     */
    public static DialogInterface.OnClickListener create(SimpleMessageDialogActivity activity) {
        return new DismissOnClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDismissClick(dialog, which);
    }
}
