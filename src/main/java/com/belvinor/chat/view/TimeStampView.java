package com.belvinor.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DateFormat;
import java.util.Date;

import kotlin.random.Random;

public class TimeStampView extends AppCompatTextView {

    private DateFormat timeFormat;

    public TimeStampView(final Context context) {
        this(context, null, 0);
    }

    public TimeStampView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeStampView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (isInEditMode()) {
            // Preview only: a random time between 21 and 45 hours after the epoch, for example
            // 75600000 ms is 21 h.
            final long timeInMillis = Random.Default.nextInt(75600000, 162000000);
            final Date date = new Date(timeInMillis);
            setText(getTimeFormat().format(date));
        }
    }

    public void setTimeStamp(final String timeStamp) {
        // Empty or null text hides the view.
        setVisibility(TextUtils.isEmpty(timeStamp) ? GONE : VISIBLE);
        setText(timeStamp);
    }

    @Deprecated
    public void setTimeStamp(final long timeStamp) {
        // Zero or negative hides the view, but the text is still set, formatting the epoch for 0.
        setVisibility(timeStamp > 0 ? VISIBLE : GONE);

        final Date date = new Date(timeStamp);
        setText(getTimeFormat().format(date));
    }

    /**
     * Built lazily and kept, so a later change to the 12 or 24 hour setting is not picked up by
     * this instance.
     */
    private DateFormat getTimeFormat() {
        if (timeFormat == null) {
            timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
        }

        return timeFormat;
    }
}
