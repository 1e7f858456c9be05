/*
 * Forwards clicks on the preview dialog's confirm button to SelfieDialogFragment.onConfirmClicked.
 * The constructor is private, so instances come from the static factory.
 */
package com.fenrera.solmeria.app.room.selfie;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {

    private final SelfieDialogFragment fragment;

    private ConfirmClickListener(SelfieDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener newInstance(SelfieDialogFragment fragment) {
        return new ConfirmClickListener(fragment);
    }

    private static View.OnClickListener newListener(SelfieDialogFragment fragment) {
        return new ConfirmClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        // The fragment reference is fixed at construction, so clicks always go to the fragment
        // that built the dialog.
        fragment.onConfirmClicked(v);
    }
}
