/*
 * A nickname field with optional suggestions, built on AuthInputView's auto-complete input. A text
 * watcher reports typing, a focus listener reports the inner field's focus, the button area
 * reports clicks, and the keyboard's submit action reports onSubmit. All of these go to the
 * current listener. That listener is never null, because a no-op replaces any null. setText passes
 * the same watcher to ViewUtils.setTextSilently. setAutoCompleteList attaches a fresh adapter of
 * suggestions each time it is called.
 */
package com.belvinor.chat.auth;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.annotation.Nullable;

import com.belvinor.chat.uicommon.util.ViewUtils;

import java.util.List;

public class NickInputView extends AuthInputView {

    /**
     * Stored so the instance registered in the constructor is the same one handed to
     * setTextSilently.
     */
    private final TextWatcher textWatcher;
    /**
     * The default no-op lets events arriving before setListener be ignored without null checks.
     */
    private Listener listener = new NickInputView.Listener.NoOpListener();

    public interface Listener {
        void onSubmit();

        void onTextChanged(String text);

        void onFocusChanged(boolean gainFocus);

        void onButtonClicked();

        class NoOpListener implements NickInputView.Listener {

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

    public NickInputView(Context context) {
        this(context, null);
    }

    public NickInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NickInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.textWatcher = ViewUtils.createTextWatcher(this::onTextChanged);

        this.views.inputButtonLayout.setOnClickListener(this::onButtonClicked);
        this.views.inputField.addTextChangedListener(this.textWatcher);
        // Focus reports come from the inner input field, not from this frame.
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

    public void setAutoCompleteList(List<String> list) {
        // A new adapter replaces any earlier one on each call, and each suggestion is shown with
        // the dropdown_item layout.
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.dropdown_item, list);
        this.views.inputField.setAdapter(adapter);
    }

    public void setListener(@Nullable NickInputView.Listener listener) {
        this.listener = listener == null ? new NickInputView.Listener.NoOpListener() : listener;

        // The method reference captures the listener assigned just above; until setListener runs,
        // this class sets no editor action listener, so submit does nothing.
        this.views.inputField.setOnEditorActionListener(
                ViewUtils.createEditorActionListener((Runnable) this.listener::onSubmit)
        );
    }
}
