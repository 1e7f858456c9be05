/*
 * Shows a dialog whose content comes from a DialogProviderHost. The id stored in the arguments
 * tells the host which provider to build. The host is found through getCallback, so the fragment
 * must be shown with a non-empty tag, or onCreateDialog throws IllegalStateException.
 */
package com.fenrera.solmeria.app.dialogs.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;

public class ProviderDialogFragment extends BaseDialogFragment<DialogProviderHost> {
    private static final String DIALOG_ID_KEY = "dialog_fragment:dialog_id_key";
    private DialogProvider dialog;

    @NonNull
    public static <T extends Fragment & DialogProviderHost> AppCompatDialogFragment newInstance(@NonNull T target, int id, @NonNull Bundle arguments) {
        final ProviderDialogFragment fragment = new ProviderDialogFragment();
        arguments.putInt(DIALOG_ID_KEY, id);
        fragment.setArguments(arguments);
        fragment.setTargetFragment(target, id);
        return fragment;
    }

    @NonNull
    public static AppCompatDialogFragment newInstance(int id, @NonNull Bundle arguments) {
        final ProviderDialogFragment fragment = new ProviderDialogFragment();
        arguments.putInt(DIALOG_ID_KEY, id);
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final int dialogId = args.getInt(DIALOG_ID_KEY, -1);
        // A missing id reads as -1 and is rejected. Ids 0 and up pass.
        if (dialogId < 0) {
            throw new IllegalArgumentException("No valid context menu id specified");
        }
        final DialogProviderHost provider = getCallback();
        if (provider == null) {
            throw new IllegalStateException("Cannot access activity or fragment associated with this dialog fragment");
        }
        dialog = provider.createDialog(dialogId, args);
        return dialog.create();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateDialog, so the provider built there is already set
        // when prepare is called.
        dialog.prepare();
    }
}
