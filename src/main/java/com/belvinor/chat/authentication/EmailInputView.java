/*
 * An email field that forwards every text edit, focus change, icon-button click and keyboard
 * editor action to one replaceable Listener. The text watcher, focus listener and button listener
 * read the listener field when they fire, so a new listener is picked up without registering
 * anything again. The editor-action handler is created in setListener instead, so the submit
 * action does nothing until setListener is called.
 */
package com.belvinor.chat.authentication;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.belvinor.chat.uicommon.ViewUtils;

public class EmailInputView extends AuthInputView {

    @NonNull private Listener listener = new Listener.EmptyListener();

    /**
     * The lambda reads the field when a change arrives, not when the watcher is created, so a
     * later setListener is picked up.
     */
    @NonNull private final TextWatcher textWatcher = ViewUtils.createTextWatcher(text ->  listener.onTextChanged(text));

    public EmailInputView(@NonNull Context context) {
        this(context, null, 0);
    }

    public EmailInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmailInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        views.inputButtonLayout.setOnClickListener(v -> listener.onButtonClick());
        views.inputField.addTextChangedListener(textWatcher);
        // The hasFocus flag is dropped; the listener only learns that focus changed, not in which
        // direction.
        views.inputField.setOnFocusChangeListener((v, hasFocus) -> listener.onFocusChange());
    }

    public void setText(@NonNull String text) {
        // Passes the view's own watcher to the ViewUtils helper together with the new text.
        ViewUtils.setText(views.inputField, text, textWatcher);
    }

    public void setButtonVisible(boolean visible) {
        views.inputButtonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(@NonNull Listener l) {
        listener = l;
        // listener::onSubmit captures the listener object as it is now. This line must run again
        // whenever the listener changes, or submit events would still go to the old listener.
        views.inputField.setOnEditorActionListener(ViewUtils.createEditorActionListener(listener::onSubmit));
    }

    public interface Listener {

        void onTextChanged(@NonNull String text);
        void onSubmit();
        void onFocusChange();
        void onButtonClick();

        class EmptyListener implements Listener {

            @Override
            public void onTextChanged(@NonNull String text) {}

            @Override
            public void onSubmit() {}

            @Override
            public void onFocusChange() {}

            @Override
            public void onButtonClick() {}
        }
    }
}
