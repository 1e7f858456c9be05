/*
 * A password field that starts masked and puts its icon button into the custom password drawable
 * state. Text edits, focus changes, button clicks and keyboard submit actions go to one Listener.
 * The text, focus and button handlers read the listener field when they fire, while setListener
 * builds the submit handler. setPasswordVisible switches between plain and masked text and marks
 * the button as activated while the text is shown. The button click is only reported; the listener
 * is the one that calls setPasswordVisible.
 */
package com.belvinor.chat.authentication;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import com.belvinor.chat.uicommon.ViewUtils;

public class PasswordInputView extends AuthInputView {

    @NonNull private Listener listener = new Listener.EmptyListener();

    @NonNull private final TextWatcher textWatcher = ViewUtils.createTextWatcher(text -> listener.onTextChanged(text));

    public PasswordInputView(@NonNull Context context) {
        this(context, null, 0);
    }

    public PasswordInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        views.inputField.addTextChangedListener(textWatcher);
        views.inputField.setOnFocusChangeListener((v, hasFocus) -> listener.onFocusStateChanged(hasFocus));
        views.inputButtonLayout.setOnClickListener(v -> listener.onButtonClick());
        // Switches the icon's drawable into the password state at construction, so its state list
        // can choose a password-specific icon.
        views.inputButton.setStatePassword(true);
    }

    public void setTypeface(@NonNull Typeface typeface) {
        views.inputField.setTypeface(typeface);
    }
    public void setText(@NonNull String text) {
        ViewUtils.setText(views.inputField, text, textWatcher);
    }

    public void setButtonVisible(boolean visible) {
        views.inputButtonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The keyboard is hidden before the transformation changes. A null transformation method shows
     * the raw text, and PasswordTransformationMethod masks it. Example: setPasswordVisible(true)
     * clears the transformation and sets the button activated; false masks the text again and
     * clears activated.
     */
    public void setPasswordVisible(boolean visible) {
        hideKeyboard();
        views.inputField.setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
        // The activated state mirrors visibility, so the icon's state list can show the matching
        // icon for each mode.
        views.inputButton.setActivated(visible);
    }

    public void setListener(@Nullable Listener l) {
        // A null listener becomes a new EmptyListener, keeping every forwarded call free of null
        // checks.
        listener = l == null ? new Listener.EmptyListener() : l;

        // Built after the assignment, so submit goes to the listener just chosen rather than to
        // the earlier one.
        views.inputField.setOnEditorActionListener(ViewUtils.createEditorActionListener(listener::onSubmit));
    }

    public interface Listener {

        void onTextChanged(@NonNull String text);
        void onSubmit();
        void onFocusStateChanged(boolean hasFocus);
        void onButtonClick();

        class EmptyListener implements Listener {

            @Override
            public void onTextChanged(@NonNull String text) {}

            @Override
            public void onSubmit() {}

            @Override
            public void onFocusStateChanged(boolean hasFocus) {}

            @Override
            public void onButtonClick() {}
        }
    }
}
