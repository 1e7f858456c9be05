/*
 * Progress dialog fragment whose message resource and cancel flag travel in its arguments. The
 * Fragment overload of newInstance sets the callback as target fragment, and the activity overload
 * sets no target.
 */
package com.fenrera.solmeria.app.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialogFragment;

import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;

public class ProgressDialogFragment<T extends BaseDialogFragment.DialogCallback> extends BaseDialogFragment<T> {
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_CANCELABLE = "cancelable";
    private static final int REQUEST_CODE = 1;

    public static <T extends Fragment & DialogCallback> AppCompatDialogFragment newInstance(@NonNull T callback,
            @StringRes int message, boolean cancelable) {
        // Only this overload sets a target, so a fragment callback is linked through request code
        // 1.
        ProgressDialogFragment dialog = createInstance(message, cancelable);
        dialog.setTargetFragment(callback, REQUEST_CODE);
        return dialog;
    }

    public static <T extends FragmentActivity & DialogCallback> AppCompatDialogFragment newInstance(@NonNull T callback,
            @StringRes int message, boolean cancelable) {
        return createInstance(message, cancelable);
    }

    private static ProgressDialogFragment createInstance(@StringRes int message, boolean cancelable) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MESSAGE, message);
        bundle.putBoolean(KEY_CANCELABLE, cancelable);

        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Theme 0 lets ProgressDialog use the default dialog theme of the activity.
        ProgressDialog dialog = new ProgressDialog(getActivity(), 0);
        // -1 stands for no message and only comes from missing arguments, since createInstance
        // always stores one.
        int message = getArguments().getInt(KEY_MESSAGE, -1);
        // The flag only controls cancelling by a touch outside the dialog and defaults to true if
        // absent; back-key cancelling is not set here.
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean(KEY_CANCELABLE, true));
        if (message != -1) {
            dialog.setMessage(getActivity().getString(message));
        }
        return dialog;
    }
}
