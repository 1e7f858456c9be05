/*
 * Text view for a time label that hides itself when there is nothing to show. It takes either a
 * preformatted string or epoch milliseconds, which it formats with the device's time format.
 */
package com.fenrera.solmeria.app.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.text.DateFormat;
import java.util.Date;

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

        // Shows the current time as a sample in the layout editor.
        if (isInEditMode()) {
            setTimestamp(System.currentTimeMillis());
        }
    }

    public void setTimeStamp(@NonNull String timeTxt) {
        setVisibility(TextUtils.isEmpty(timeTxt) ? GONE : VISIBLE);
        setText(timeTxt);
    }

    @Deprecated
    public void setTimestamp(long timeStamp) {
        // Zero or negative hides the view, but the text is still set.
        setVisibility(timeStamp > 0 ? View.VISIBLE : View.GONE);
        setText(getTimeFormat().format(new Date(timeStamp)));
    }

    @NonNull
    private DateFormat getTimeFormat() {
        // Created on first use and then cached, so it follows the device's 12/24-hour setting as
        // it was at that moment.
        if (timeFormat == null) {
            timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
        }
        return timeFormat;
    }
}
