package com.fenrera.solmeria.app.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * Check mark of a single-choice list row. The row takes the touches, so this view is neither
 * clickable nor focusable; the adapter sets its state with setChecked.
 */
public class ExpandView extends AppCompatRadioButton {

    public ExpandView(@NonNull Context context) {
        this(context, null);
    }

    public ExpandView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setFocusable(false);
    }
}
