/*
 * A birthday field that is not edited by typing: the input is not focusable, and every tap is
 * handed to a listener. Taps on the root view or on the button area ask for a picker. A tap on the
 * input field passes the current text to the listener. The listener is never null, because a no-op
 * stands in by default and replaces any null passed to setListener.
 */
package com.belvinor.chat.auth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class BirthdayInputView extends AuthInputView {

    private Listener listener = new Listener.NoOpListener();

    public interface Listener {
        void onPickerRequested();

        void onInputClicked(String currentValue);

        class NoOpListener implements Listener {

            @Override
            public void onPickerRequested() {

            }

            @Override
            public void onInputClicked(String currentValue) {

            }
        }
    }

    public BirthdayInputView(Context context) {
        this(context, null);
    }

    public BirthdayInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BirthdayInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Views views = this.views;

        setOnClickListener(this::onRootClicked);
        // Since the field cannot take focus, tapping it does not start text editing, but its click
        // listener still fires and reports the current value.
        views.inputField.setFocusable(false);
        views.inputField.setOnClickListener(this::onInputClicked);
        // The button area and the root both lead to onPickerRequested, so either one opens the
        // same path.
        views.inputButtonLayout.setOnClickListener(this::onButtonClicked);
    }

    private void onRootClicked(View view) {
        listener.onPickerRequested();
    }

    private void onInputClicked(View view) {
        listener.onInputClicked(getText());
    }

    private void onButtonClicked(View view) {
        listener.onPickerRequested();
    }

    /**
     * Sets the text straight on the field; no text watcher is attached in this class, so nothing
     * is echoed to the listener.
     */
    public void setText(String text) {
        this.views.inputField.setText(text);
    }

    public void setButtonVisible(boolean visible) {
        this.views.inputButtonLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener == null ? new Listener.NoOpListener() : listener;
    }
}
