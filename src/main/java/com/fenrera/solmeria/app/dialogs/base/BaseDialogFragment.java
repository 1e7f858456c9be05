/*
 * Base for dialog fragments that report a result Bundle, or a cancellation, keyed by their tag, to
 * a DialogCallback. The receiver is the target fragment if it implements the interface, and
 * otherwise the hosting activity. onSaveInstanceState moves the target fragment into private
 * fields, and onStart puts it back. Between those two calls getTargetFragment is null, so any
 * callback in that window goes to the activity or to nobody.
 */
package com.fenrera.solmeria.app.dialogs.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class BaseDialogFragment<T extends BaseDialogFragment.DialogCallback> extends AppCompatDialogFragment {

    /**
     * This holds the target only between onSaveInstanceState and the next onStart.
     */
    private Fragment mClearedTarget;
    private int mClearedRequestCode;

    @Override
    public void onStart() {
        super.onStart();
        // The saved target is restored only if no target was set in the meantime, for example by
        // setTargetByTag. The saved reference is dropped in every case.
        if (mClearedTarget != null && getTargetFragment() == null) {
            setTargetFragment(mClearedTarget, mClearedRequestCode);
        }
        mClearedTarget = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mClearedTarget = getTargetFragment();
        mClearedRequestCode = getTargetRequestCode();
        // -1 is the request code stored along with the null target.
        setTargetFragment(null, -1);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // A back press or outside touch reports cancellation before the framework's own handling.
        notifyCancelled();
        super.onCancel(dialog);
    }

    protected void sendResult(@NonNull Bundle result) {
        final String tag = getTag();
        // A null or empty tag, or a missing callback, makes this a silent no-op.
        if (!TextUtils.isEmpty(tag)) {
            final T callback = getCallback();
            if (callback != null) {
                callback.onDialogResult(tag, result);
            }
        }
    }

    protected void notifyCancelled() {
        final String tag = getTag();
        if (!TextUtils.isEmpty(tag)) {
            final T callback = getCallback();
            if (callback != null) {
                callback.onDialogCancelled(tag);
            }
        }
    }

    @Nullable
    protected T getCallback() {
        try {
            final String tag = getTag();
            // Without a non-empty tag no receiver is looked up at all, even when a target is set.
            if (!TextUtils.isEmpty(tag)) {
                final Fragment target = getTargetFragment();
                // A target that does not implement DialogCallback is skipped, not treated as an
                // error, and the activity is tried next.
                if (target != null && target instanceof BaseDialogFragment.DialogCallback) {
                    return (T) target;
                }

                final FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof BaseDialogFragment.DialogCallback) {
                    return (T) activity;
                }
            }
        } catch (ClassCastException unused) {
            // do nothing
        }

        return null;
    }

    /**
     * The default shows a long toast centred on screen. InputValueDialog overrides this to show an
     * error line instead.
     */
    protected void showMessage(@StringRes int resId) {
        final Toast message = Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG);
        message.setGravity(Gravity.CENTER, 0, 0);
        message.show();
    }

    public static void setTargetByTag(@NonNull FragmentManager fragmentManager, @Nullable String tag, @Nullable Fragment fragment, int requestCode) {
        // Reattaches a target to a dialog already in the manager. Nothing happens when no fragment
        // has that tag.
        final Fragment dialog = fragmentManager.findFragmentByTag(tag);
        if (dialog != null) {
            dialog.setTargetFragment(fragment, requestCode);
        }
    }

    public interface DialogCallback {
        /**
         * The tag tells the receiver which dialog produced the result.
         */
        void onDialogResult(@NonNull String tag, @NonNull Bundle result);

        void onDialogCancelled(@NonNull String tag);
    }
}
