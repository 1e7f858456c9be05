package com.fenrera.solmeria.app.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Number of unread messages of a conversation; hidden while there are none.
 */
public class UnreadMessagesIndicator extends AppCompatTextView {

    public UnreadMessagesIndicator(@NonNull Context context) {
        this(context, null);
    }

    public UnreadMessagesIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnreadMessagesIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCount(int count) {
        setVisibility(count > 0 ? VISIBLE : GONE);
        setText(String.valueOf(count));
    }
}
