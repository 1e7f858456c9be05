/*
 * A password field built on AuthInputView. It reports typing, focus, button clicks and the
 * keyboard's submit action to a listener, which is never null because a no-op replaces any null.
 * The constructor switches the icon button into its password drawable state. setPasswordVisible
 * shows the keyboard, swaps the field between masked and plain text, and mirrors the choice in the
 * button's activated state. Text set in code goes through ViewUtils.setTextSilently, which is
 * given the same watcher that reports typing.
 */
package com.belvinor.chat.auth;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvinor.chat.uicommon.util.ViewUtils;

public class PasswordInputView extends AuthInputView {

    /**
     * The one watcher added to the field, kept so setText can hand the same instance to
     * setTextSilently.
     */
    private final TextWatcher textWatcher;
    private Listener listener = new Listener.NoOpListener();

    public interface Listener {
        void onSubmit();

        void onTextChanged(String text);

        void onFocusChanged(boolean gainFocus);

        void onButtonClicked();

        class NoOpListener implements Listener {

            @Override
            public void onSubmit() {

            }

            @Override
            public void onTextChanged(String text) {

            }

            @Override
            public void onFocusChanged(boolean gainFocus) {

            }

            @Override
            public void onButtonClicked() {

            }
        }
    }

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.textWatcher = ViewUtils.createTextWatcher(this::onTextChanged);

        this.views.inputField.addTextChangedListener(this.textWatcher);
        this.views.inputField.setOnFocusChangeListener(this::onInputFocusChanged);
        // The click handler sits on the button's layout, so taps anywhere in that area reach
        // onButtonClicked.
        this.views.inputButtonLayout.setOnClickListener(this::onButtonClicked);

        // Set once here, so this view's icon always carries state_password, unlike the other
        // inputs that share the layout.
        this.views.inputButton.setStatePassword(true);
    }

    private void onTextChanged(String text) {
        this.listener.onTextChanged(text);
    }

    private void onInputFocusChanged(View view, boolean gainFocus) {
        this.listener.onFocusChanged(gainFocus);
    }

    private void onButtonClicked(View view) {
        this.listener.onButtonClicked();
    }

    public void setTypeface(Typeface typeface) {
        this.views.inputField.setTypeface(typeface);
    }

    public void setText(String text) {
        ViewUtils.setTextSilently(this.views.inputField, text, this.textWatcher);
    }

    public void setButtonVisible(boolean visible) {
        this.views.inputButtonLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPasswordVisible(boolean visible) {
        // The keyboard is requested before the masking changes, so the field is ready for input
        // whichever way visibility is set.
        showKeyboard();

        // A null transformation method shows the characters as typed, while
        // PasswordTransformationMethod masks them.
        this.views.inputField.setTransformationMethod(
                visible ? null : PasswordTransformationMethod.getInstance()
        );

        // The activated state mirrors visibility, so a state-list drawable on the icon can differ
        // between shown and hidden.
        this.views.inputButton.setActivated(visible);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener == null ? new Listener.NoOpListener() : listener;

        // The target of onSubmit is the listener stored on the line above.
        this.views.inputField.setOnEditorActionListener(
                ViewUtils.createEditorActionListener((Runnable) this.listener::onSubmit)
        );
    }
}
