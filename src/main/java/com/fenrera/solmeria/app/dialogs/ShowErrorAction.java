/*
 * RxJava error callback that casts the received object to Throwable and passes it, with the submit
 * button, to StartImSessionDialog.handleError, which shows a message and re-enables the button.
 */
package com.fenrera.solmeria.app.dialogs;

import android.widget.Button;

final class ShowErrorAction implements rx.functions.Action1 {
    private final StartImSessionDialog dialogFragment;
    private final Button button;

    private ShowErrorAction(StartImSessionDialog dialogFragment, Button button) {
        this.dialogFragment = dialogFragment;
        this.button = button;
    }

    public static rx.functions.Action1 create(StartImSessionDialog dialogFragment, Button button) {
        return new ShowErrorAction(dialogFragment, button);
    }

    @Override
    public void call(Object throwable) {
        dialogFragment.handleError(button, (Throwable) throwable);
    }
}
