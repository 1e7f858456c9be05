/*
 * A date-of-birth field that cannot be typed into; the text is set from code through setText. A
 * tap on the field reports its current text through onTextSubmitted. A tap on the whole view or on
 * the icon button reports onInputClick. Until setListener is called, the default EmptyListener
 * ignores every event. The click lambdas read the listener field when they fire, so replacing the
 * listener takes effect at once.
 */
package com.belvinor.chat.authentication;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class BirthdayInputView extends AuthInputView {

    @NonNull private Listener listener = new Listener.EmptyListener();

    public BirthdayInputView(@NonNull Context context) {
        this(context, null, 0);
    }

    public BirthdayInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BirthdayInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(v -> listener.onInputClick());

        // Turning off focus keeps the keyboard from opening on the field, so a tap is handled as a
        // plain click.
        views.inputField.setFocusable(false);
        views.inputField.setOnClickListener(v -> listener.onTextSubmitted(getText()));
        views.inputButtonLayout.setOnClickListener(v -> listener.onInputClick());
    }

    public void setText(@NonNull String text) {
        views.inputField.setText(text);
    }

    public void setButtonVisible(boolean visible) {
        views.inputButtonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(@NonNull Listener l) {
        listener = l;
    }

    public interface Listener {

        void onInputClick();
        void onTextSubmitted(@NonNull String text);

        class EmptyListener implements Listener {

            @Override
            public void onTextSubmitted(@NonNull String text) {}

            @Override
            public void onInputClick() {}
        }
    }
}
