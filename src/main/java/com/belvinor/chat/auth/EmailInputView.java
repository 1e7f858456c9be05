/*
 * An email field that forwards editing events to a listener: text changes through a text watcher,
 * focus changes of the inner field, clicks on the button area, and the keyboard's submit action.
 * Text set in code goes through ViewUtils.setTextSilently, which is given the same watcher. The
 * listener is never null, because a no-op stands in by default and after a null. The submit action
 * is wired only in setListener, so before the first call this class installs no editor action
 * listener.
 */
package com.belvinor.chat.auth;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvinor.chat.uicommon.util.ViewUtils;

public class EmailInputView extends AuthInputView {

    /**
     * Kept as a field so the very instance added to the field can also be passed to
     * setTextSilently.
     */
    private final TextWatcher textWatcher;
    /**
     * Read on each text, focus or click event, so replacing the listener affects all later events.
     */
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

    public EmailInputView(Context context) {
        this(context, null);
    }

    public EmailInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmailInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.textWatcher = ViewUtils.createTextWatcher(this::onTextChanged);

        this.views.inputButtonLayout.setOnClickListener(this::onButtonClicked);
        this.views.inputField.addTextChangedListener(this.textWatcher);
        // Focus is taken from the inner input field, not from this frame.
        this.views.inputField.setOnFocusChangeListener(this::onInputFocusChanged);
    }

    private void onTextChanged(String text) {
        this.listener.onTextChanged(text);
    }

    private void onButtonClicked(View view) {
        this.listener.onButtonClicked();
    }

    private void onInputFocusChanged(View view, boolean gainFocus) {
        this.listener.onFocusChanged(gainFocus);
    }

    public void setText(String text) {
        ViewUtils.setTextSilently(this.views.inputField, text, this.textWatcher);
    }

    public void setButtonVisible(boolean visible) {
        this.views.inputButtonLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener == null ? new Listener.NoOpListener() : listener;

        // The expression this.listener::onSubmit binds the listener that was just assigned; the
        // cast fixes the method reference's type as Runnable.
        this.views.inputField.setOnEditorActionListener(
                ViewUtils.createEditorActionListener((Runnable) this.listener::onSubmit)
        );
    }
}
