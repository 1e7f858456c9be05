/*
 * Shows a single text field in an AlertDialog and hands the typed text back as a Bundle under
 * VALUE_KEY through the BaseDialogFragment callback. Callers fill the arguments with configure, or
 * with createArguments plus applyArguments, and then show it, optionally with a target fragment.
 * onCreate reads the initial text, and onCreateDialog builds the views and hooks ShowListener,
 * which gives the OK button its SubmitClickListener once the dialog is shown. OK, the keyboard
 * Done action and Cancel all clear the field, hide the keyboard and dismiss, and showMessage
 * writes to the field's error line instead of a toast.
 */
package com.fenrera.solmeria.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;

public class InputValueDialog extends BaseDialogFragment implements TextView.OnEditorActionListener {

    /**
     * Delivery needs a non-empty tag, because BaseDialogFragment skips both results and
     * cancellations when the tag is empty.
     */
    public static final String INPUT_VALUE_DIALOG_TAG = "CFApp:Dialog:InputValueDialog";
    protected static final String VALUE_KEY = "value";
    /**
     * Argument keys share this prefix, so the title key is "solmeria:input_dialog:title".
     * VALUE_KEY lives in the separate result Bundle and has no prefix.
     */
    private static final String INPUT_DIALOG_KEY_PREFIX = "solmeria:input_dialog:";
    private static final String TITLE_KEY = INPUT_DIALOG_KEY_PREFIX + "title";
    private static final String DESCRIPTION_KEY = INPUT_DIALOG_KEY_PREFIX + "description";
    private static final String INPUT_KEY = INPUT_DIALOG_KEY_PREFIX + "input";
    protected InputMethodManager inputMethodManager;
    protected View dialogView;
    protected AppCompatEditText editText;
    protected TextInputLayout inputLayout;
    protected AlertDialog alertDialog;
    protected String initialValue;
    private InputFilter inputFilter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The initial text is read from the arguments only on first creation, not when the
        // fragment is recreated from saved state.
        if (savedInstanceState == null) {
            initialValue = getArguments().getString(INPUT_KEY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        this.dialogView = inflater.inflate(R.layout.input_value_dlg, null);
        final Bundle args = getArguments();
        // The positive button gets no DialogInterface listener here, because a click handled that
        // way would dismiss the dialog at once. setupSubmitButton attaches a View listener after
        // show, so submit decides when to dismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt(TITLE_KEY))
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, NegativeClickListener.forDialog(this));
        this.editText = (AppCompatEditText) dialogView.findViewById(R.id.enter_value_field);
        editText.setOnEditorActionListener(this);
        editText.setText(initialValue);
        // Title and description are string resource ids stored as ints by createArguments.
        editText.setHint(args.getInt(DESCRIPTION_KEY));
        editText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.hint_color));
        // The filter is applied only if it was set before this method ran. setFilters replaces the
        // field's whole filter array with this single filter.
        final InputFilter inputFilter = this.inputFilter;
        if (inputFilter != null) {
            editText.setFilters(new InputFilter[]{inputFilter});
        }
        this.inputLayout = (TextInputLayout) dialogView.findViewById(R.id.enter_value_input_layout);
        // The error line is enabled up front so that showMessage and clearInput can set and clear
        // it later.
        inputLayout.setErrorEnabled(true);
        this.alertDialog = builder.create();
        alertDialog.setOnShowListener(ShowListener.forDialog(this));
        return alertDialog;
    }

    void onSubmitClick(View view) {
        submit();
    }

    /**
     * AlertDialog buttons exist only after the dialog is shown, so ShowListener calls this from
     * onShow. The passed dialog is not used, and the alertDialog field is used instead.
     */
    protected void setupSubmitButton(@NonNull DialogInterface dialog) {
        alertDialog.getButton(Dialog.BUTTON_POSITIVE)
                .setOnClickListener(SubmitClickListener.forDialog(this));

    }

    @Override
    protected void showMessage(@StringRes int messageResId) {
        final TextInputLayout inputLayout = this.inputLayout;
        if (inputLayout != null) {
            inputLayout.setError(getContext().getString(messageResId));
        }
    }

    @Override
    public void onStart() {
        // super.onStart first restores any target fragment that BaseDialogFragment cleared while
        // saving state.
        super.onStart();
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, @Nullable KeyEvent event) {
        boolean result = false;
        // Only the Done action submits and consumes the event. Other actions return false, so the
        // edit text keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submit();
            result = true;
        }
        return result;
    }

    protected void submit() {
        // The text is sent as typed, and an empty field gives an empty string.
        returnResult(createValueBundle(editText.getText().toString()));
    }

    protected void returnResult(@NonNull Bundle result) {
        // The result is sent before clearInput, so the callback sees the text before the field is
        // wiped. The keyboard is then hidden through the window's soft input mode before dismiss.
        sendResult(result);
        clearInput();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dismiss();
    }

    /**
     * Cancellation is reported before the field is cleared and the dialog dismissed.
     * NegativeClickListener ignores the returned true.
     */
    protected boolean onCancelClick(@NonNull DialogInterface dialog, int which) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        notifyCancelled();
        clearInput();
        dismiss();
        return true;
    }

    protected void clearInput() {
        // This needs onCreateDialog to have run, because it dereferences editText and inputLayout
        // without checks.
        editText.setText("");
        inputLayout.setError(null);
    }

    /**
     * The filter is kept only in this field, not in the arguments Bundle, so it reaches the edit
     * text only when onCreateDialog runs on this instance.
     */
    public InputValueDialog setInputFilter(@Nullable InputFilter inputFilter) {
        this.inputFilter = inputFilter;
        return this;
    }

    @NonNull
    protected InputValueDialog configure(@StringRes int title, @StringRes int description, @NonNull String initialValue) {
        return applyArguments(createArguments(title, description, initialValue));
    }

    @NonNull
    protected InputValueDialog applyArguments(@Nullable Bundle arguments) {
        setArguments(arguments);
        return this;
    }

    @NonNull
    protected static Bundle createArguments(@StringRes int title, @StringRes int description, @NonNull String initialValue) {
        final Bundle args = new Bundle();
        args.putInt(TITLE_KEY, title);
        args.putInt(DESCRIPTION_KEY, description);
        args.putString(INPUT_KEY, initialValue);
        return args;
    }

    @NonNull
    protected Bundle createValueBundle(@Nullable String value) {
        final Bundle result = new Bundle();
        result.putString(VALUE_KEY, value);
        return result;
    }

    /**
     * Bundle.getString with a default returns "" both when the key is missing and when it maps to
     * null, so a result from createValueBundle(null) reads back as "".
     */
    @NonNull
    public static String getValue(@NonNull Bundle bundle) {
        return bundle.getString(VALUE_KEY, "");
    }

    public void showWithTarget(@NonNull FragmentManager fragmentManager, @Nullable String tag, @Nullable Fragment target, int requestCode) {
        // The target fragment is preferred over the activity when getCallback looks for a
        // receiver, and the tag must be non-empty for anything to be delivered.
        setTargetFragment(target, requestCode);
        show(fragmentManager, tag);
    }
}
