package com.fenrera.solmeria.app.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows the time of a message in the device's 12 or 24 hour format; a timestamp of zero or less
 * (the lists pass -1 for "no message") hides the view.
 */
public class TimeStampView extends AppCompatTextView {

    @Nullable
    private DateFormat timeFormat;

    public TimeStampView(@NonNull Context context) {
        this(context, null);
    }

    public TimeStampView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeStampView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTimestamp(long timestamp) {
        if (timestamp > 0) {
            setVisibility(VISIBLE);
            setText(getTimeFormat().format(new Date(timestamp)));
        } else {
            setVisibility(GONE);
            setText("");
        }
    }

    @NonNull
    private DateFormat getTimeFormat() {
        if (timeFormat == null) {
            timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
        }
        return timeFormat;
    }
}
