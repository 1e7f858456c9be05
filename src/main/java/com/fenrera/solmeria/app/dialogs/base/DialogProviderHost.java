/*
 * A DialogCallback that also builds a DialogProvider for a numeric dialog id and its arguments.
 */
package com.fenrera.solmeria.app.dialogs.base;

import android.os.Bundle;
import android.support.annotation.NonNull;

public interface DialogProviderHost extends BaseDialogFragment.DialogCallback {
    DialogProvider createDialog(int dialogId, @NonNull Bundle dialogArgs);
}
