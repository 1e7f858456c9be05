/*
 * Shows a non-cancelable dialog telling the user which membership level they received and offering
 * to relogin now or later. The level travels as an enum name in the fragment arguments and is
 * turned back into a string label in onCreateDialog. Both buttons share one listener: positive
 * passes an empty Bundle to sendResult and dismisses, negative only dismisses.
 */
package com.fenrera.solmeria.app.camfrogstore.subscription;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;
import com.fenrera.solmeria.service.profile.MembershipLevel;

public class SubscriptionReceivedDialogFragment extends BaseDialogFragment {
    public static final String PRO_STATUS_KEY = "pro_status_key";

    @NonNull
    public static SubscriptionReceivedDialogFragment newInstance(@NonNull MembershipLevel proStatus) {
        SubscriptionReceivedDialogFragment fragment = new SubscriptionReceivedDialogFragment();

        Bundle args = new Bundle();
        // The enum's name is stored rather than the enum itself, so onCreateDialog can restore it
        // with valueOf.
        args.putString(PRO_STATUS_KEY, proStatus.name());
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        // valueOf throws if the stored string matches no constant exactly; newInstance guarantees
        // a valid name.
        MembershipLevel proStatus = MembershipLevel.valueOf(bundle.getString(PRO_STATUS_KEY));

        // Any level besides PRO, GOLD and EXTREME falls to default and leaves this empty, so the
        // message is formatted with an empty label.
        String status = "";

        switch (proStatus) {
            case PRO:
                status = getResources().getString(R.string.pro_text);
                break;
            case GOLD:
                status = getResources().getString(R.string.gold_text);
                break;
            case EXTREME:
                status = getResources().getString(R.string.extreme_text);
                break;
            default:
                break;
        }

        DialogInterface.OnClickListener listener = this::onButtonClicked;

        // setCancelable(false) keeps the back key from closing the dialog, leaving the two buttons
        // as the way out.
        return new AlertDialog.Builder(getContext())
                .setMessage(getResources().getString(R.string.subscription_received, status))
                .setPositiveButton(getResources().getString(R.string.subscription_relogin_to_activate), listener)
                .setNegativeButton(getResources().getString(R.string.subscription_relogin_later), listener)
                .setCancelable(false)
                .create();
    }

    /* package */
    final void onButtonClicked(DialogInterface dialog, int buttonId) {
        switch (buttonId) {
            case AlertDialog.BUTTON_POSITIVE: {
                // The Bundle carries no data; the caller learns the relogin choice only from a
                // result being sent.
                dismissWithResult(new Bundle());
                break;
            }
            case AlertDialog.BUTTON_NEGATIVE: {
                dismissWithoutResult();
                break;
            }
            // No neutral button is set, so only the two ids above are expected.
            default:
                break;
        }
    }

    private void dismissWithResult(@NonNull Bundle result) {
        // The result is sent before dismiss.
        sendResult(result);
        dismiss();
    }

    private void dismissWithoutResult() {
        dismiss();
    }
}
