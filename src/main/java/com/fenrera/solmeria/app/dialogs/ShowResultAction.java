/*
 * RxJava success callback that casts each received object to UserProfile and hands it, with the
 * submit button, to StartImSessionDialog.handleUserResult, which either returns the user or shows
 * an error.
 */
package com.fenrera.solmeria.app.dialogs;

import android.widget.Button;

import com.fenrera.solmeria.service.cache.UserProfile;

final class ShowResultAction implements rx.functions.Action1 {
    private final StartImSessionDialog dialogFragment;
    private final Button button;

    private ShowResultAction(StartImSessionDialog dialogFragment, Button button) {
        this.dialogFragment = dialogFragment;
        this.button = button;
    }

    public static rx.functions.Action1 create(StartImSessionDialog dialogFragment, Button button) {
        return new ShowResultAction(dialogFragment, button);
    }

    @Override
    public void call(Object user) {
        dialogFragment.handleUserResult(button, (UserProfile) user);
    }
}
