/*
 * Builds an AlertDialog from arguments stored by MessageDialogBuilder and reports the chosen
 * button. The builder fills a Bundle with a title, a message, the button texts and an optional
 * payload, copies it into a new fragment and may set a target fragment. onCreateDialog reads that
 * Bundle back. onButtonClick sends the payload on a positive click or reports cancellation on a
 * negative one, then dismisses.
 */
package com.fenrera.solmeria.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;

/**
 * Dialog with optional title, message and positive/negative buttons. On a positive click the payload that was set
 * through {@link com.fenrera.solmeria.app.dialogs.MessageDialogFragment.MessageDialogBuilder#setPayload(Bundle)}
 * is sent back within the {@link #PAYLOAD_KEY} key.
 */
public class MessageDialogFragment extends BaseDialogFragment<BaseDialogFragment.DialogCallback> {

    public static final String PAYLOAD_KEY = "payload_key";

    /**
     * One listener instance is set on both buttons; the button id tells them apart.
     */
    private final DialogInterface.OnClickListener clickListener = ForwardingClickListener.create(this);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Arguments must have been set, as build() does; a fragment created without them fails
        // here.
        final Bundle args = getArguments();
        final String title = args.getString(MessageDialogBuilder.TITLE);
        final CharSequence message = args.getCharSequence(MessageDialogBuilder.MESSAGE);
        final String positiveText = args.getString(MessageDialogBuilder.POSITIVE_TEXT);
        final String negativeText = args.getString(MessageDialogBuilder.NEGATIVE_TEXT);

        // The title is set even when null, while the message is only set if present.
        builder.setTitle(title);
        if (message != null) {
            builder.setMessage(message);
        }

        // A button is created only for non-empty text, so a dialog with neither text has no
        // buttons.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, clickListener);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, clickListener);
        }

        return builder.create();
    }

    final void onButtonClick(DialogInterface dialog, int buttonId) {
        // The payload, possibly null, is wrapped under PAYLOAD_KEY for the positive result.
        final Bundle outer = new Bundle();
        outer.putBundle(MessageDialogFragment.PAYLOAD_KEY, getArguments().getBundle(MessageDialogBuilder.PAYLOAD));

        // Other ids, such as a neutral button, send nothing but still reach the dismiss step.
        switch (buttonId) {
            case DialogInterface.BUTTON_POSITIVE:
                sendResult(outer);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                notifyCancelled();
                break;
        }

        // dismiss() only applies when the fragment is shown as a dialog rather than embedded.
        if (getShowsDialog()) {
            dismiss();
        }
    }

    /**
     * Collects the arguments for one dialog; setters return the builder for chaining, and null
     * values end up read as absent.
     */
    public static class MessageDialogBuilder {
        public static final String MESSAGE = "message";
        public static final String POSITIVE_TEXT = "positive_text";
        public static final String NEGATIVE_TEXT = "negative_text";
        public static final String TITLE = "title";
        public static final String PAYLOAD = "payload";

        protected Bundle args = new Bundle();

        private Fragment targetFragment;
        private int requestCode;

        @NonNull
        public MessageDialogFragment build() {
            final MessageDialogFragment dialog = new MessageDialogFragment();
            // Copying the map means further setter calls on the builder do not alter a dialog
            // already built.
            dialog.setArguments((Bundle) args.clone());

            // Without a target fragment the dialog gets none, and requestCode stays at its default
            // of 0 if it was never set.
            if (targetFragment != null) {
                dialog.setTargetFragment(targetFragment, requestCode);
            }

            return dialog;
        }

        @NonNull
        public MessageDialogBuilder setMessage(@Nullable CharSequence message) {
            args.putCharSequence(MESSAGE, message);
            return this;
        }

        @NonNull
        public MessageDialogBuilder setTitle(@Nullable String title) {
            args.putString(TITLE, title);
            return this;
        }

        @NonNull
        public MessageDialogBuilder setPositiveText(@Nullable String text) {
            args.putString(POSITIVE_TEXT, text);
            return this;
        }

        @NonNull
        public MessageDialogBuilder setNegativeText(@Nullable String text) {
            args.putString(NEGATIVE_TEXT, text);
            return this;
        }

        @NonNull
        public MessageDialogBuilder setTargetFragment(@Nullable Fragment targetFragment, int requestCode) {
            this.targetFragment = targetFragment;
            this.requestCode = requestCode;
            return this;
        }

        @NonNull
        public MessageDialogBuilder setPayload(@Nullable Bundle payload) {
            args.putBundle(PAYLOAD, payload);
            return this;
        }
    }
}
