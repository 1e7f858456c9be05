/*
 * AlertDialog with a custom layout that holds a message and a do-not-ask-again checkbox, with yes
 * and no buttons by default. Both buttons and the back key lead to onPositiveClick or
 * onNegativeClick, which call the ResultCallback and then dismiss. Stopping the dialog then calls
 * the DismissCallback.
 */
package com.fenrera.solmeria.app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;

public class YesNoDialog extends AlertDialog implements DialogInterface.OnClickListener {
    /**
     * Field initializers run right after super(context) returns, so the dialog's inflater exists
     * here and the view is ready for setView in the constructor.
     */
    private final View view = getLayoutInflater().inflate(R.layout.misc_yes_no_dialog, null, false);
    private ResultCallback resultListener;
    private DismissCallback dismissCallback;

    public YesNoDialog(Context context) {
        super(context);

        setView(view);
        setPositiveText(R.string.yes);
        setNegativeText(R.string.no);
        // Outside touches do not close it, so only the buttons or the back key end it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // super cancels the dialog, and the back key is then reported as a negative answer.
        super.onBackPressed();
        onNegativeClick();
    }

    public void setResultListener(ResultCallback listener) {
        resultListener = listener;
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs on every stop, so it follows each dismiss from a button or the back key.
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    public boolean isDoNotAskAnymore() {
        // Looks the checkbox up through the dialog, so call it after the dialog has been shown and
        // its content created.
        return ((CheckBox) findViewById(R.id.do_not_ask_anymore_chk)).isChecked();
    }

    public void setDoNotAskVisible(boolean visible) {
        view.findViewById(R.id.do_not_ask_anymore_chk).setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void setMessageRes(int message) {
        ((TextView) view.findViewById(R.id.message_text)).setText(message);
    }

    /**
     * Overridden to write into the layout's own text view instead of the built-in message area.
     */
    @Override
    public void setMessage(CharSequence message) {
        ((TextView) view.findViewById(R.id.message_text)).setText(message);
    }

    public void setPositiveText(int message) {
        // Every button routes to this dialog's onClick.
        setButton(BUTTON_POSITIVE, getContext().getString(message), this);
    }

    public void setNegativeText(int message) {
        setButton(BUTTON_NEGATIVE, getContext().getString(message), this);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Ids other than positive and negative are ignored.
        switch (i) {
            case BUTTON_POSITIVE:
                onPositiveClick();
                break;

            case BUTTON_NEGATIVE:
                onNegativeClick();
                break;
        }
    }

    private void onPositiveClick() {
        // The callback runs before dismiss, so it can still read the checkbox while the dialog is
        // showing.
        if (resultListener != null) {
            resultListener.onPositive();
        }

        dismiss();
    }

    private void onNegativeClick() {
        if (resultListener != null) {
            resultListener.onNegative();
        }

        dismiss();
    }

    public interface ResultCallback {
        void onPositive();

        void onNegative();
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
