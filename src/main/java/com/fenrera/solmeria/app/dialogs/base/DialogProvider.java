/*
 * Supplies the AlertDialog for ProviderDialogFragment. create runs first, and prepare runs after
 * the activity is created.
 */
package com.fenrera.solmeria.app.dialogs.base;

import android.support.v7.app.AlertDialog;

public interface DialogProvider {
    AlertDialog create();

    void prepare();
}
