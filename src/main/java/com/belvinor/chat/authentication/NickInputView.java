/*
 * A nickname field with auto-complete suggestions that forwards text edits, focus changes with
 * their direction, icon-button clicks and keyboard submit actions to one Listener. Text, focus and
 * button events read the listener field when they fire. The submit handler binds the listener when
 * setListener runs. Until setListener is called, edits and focus changes go to the default
 * EmptyListener and the editor action has no handler. Suggestions come from setAutoCompleteList,
 * which replaces the field's adapter.
 */
package com.belvinor.chat.authentication;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;

import com.belvinor.chat.uicommon.ViewUtils;

import java.util.List;

public class NickInputView extends AuthInputView {

    @NonNull
    private Listener listener = new Listener.EmptyListener();

    @NonNull
    private final TextWatcher textWatcher = ViewUtils.createTextWatcher(text -> listener.onTextChanged(text));

    public NickInputView(@NonNull Context context) {
        this(context, null, 0);
    }

    public NickInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NickInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        views.inputButtonLayout.setOnClickListener(v -> listener.onButtonClick());
        views.inputField.addTextChangedListener(textWatcher);
        views.inputField.setOnFocusChangeListener((v, hasFocus) -> listener.onFocusStateChanged(hasFocus));
    }

    public void setText(@NonNull String text) {
        ViewUtils.setText(views.inputField, text, textWatcher);
    }

    public void setButtonVisible(boolean visible) {
        views.inputButtonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each call builds a new adapter, replacing the earlier suggestions, and uses the
     * dropdown_item layout for each row of the dropdown.
     */
    public void setAutoCompleteList(@NonNull List<String> list) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                R.layout.dropdown_item,
                list);

        views.inputField.setAdapter(adapter);
    }

    public void setListener(@Nullable Listener l) {
        // A null listener falls back to a new EmptyListener, so the event lambdas never
        // dereference null.
        listener = l == null ? new Listener.EmptyListener() : l;

        // The method reference binds the listener chosen above, so it has to be rebuilt each time
        // the listener changes.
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
