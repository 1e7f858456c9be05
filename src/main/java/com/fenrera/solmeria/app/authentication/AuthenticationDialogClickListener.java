/*
 * Handles a tap on an item of the suggested-nicknames dialog. It hands the dialog fragment the
 * names array captured at creation, the dialog and the tapped index, so the fragment can resolve
 * which name was chosen.
 */
package com.fenrera.solmeria.app.authentication;

import android.content.DialogInterface;

final class AuthenticationDialogClickListener implements DialogInterface.OnClickListener {

    private final AuthenticationFragment.SuggestedNicknamesDialogFragment dialogListener;
    /**
     * The array reference is stored as given, so the index arriving in onClick is resolved against
     * this same array, including any later changes made to it.
     */
    private final String[] names;

    private AuthenticationDialogClickListener(AuthenticationFragment.SuggestedNicknamesDialogFragment dialogListener,
                                              String[] names) {
        this.dialogListener = dialogListener;
        this.names = names;
    }

    public static DialogInterface.OnClickListener of(
            AuthenticationFragment.SuggestedNicknamesDialogFragment dialogListener, String[] names) {
        return new AuthenticationDialogClickListener(dialogListener, names);
    }

    private static DialogInterface.OnClickListener create(
            AuthenticationFragment.SuggestedNicknamesDialogFragment dialogListener, String[] names) {
        return new AuthenticationDialogClickListener(dialogListener, names);
    }

    /**
     * which is the position of the tapped item as reported by DialogInterface.OnClickListener.
     */
    @Override public void onClick(DialogInterface dialog, int which) {
        dialogListener.onNicknameItemClick(names, dialog, which);
    }
}
