/*
 * Circular progress bar that counts down with a timer, showing the whole seconds left as progress
 * and calling a callback when time runs out. startCountdown sets the maximum, cancels any running
 * timer and starts a new one.
 */
package com.belvinor.chat.assemble.app.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.belvinor.chat.assemble.Resources2;

public class CircleProgressBar extends ProgressBar {

    /**
     * Kept so a new countdown can cancel the one still running.
     */
    @Nullable
    private ProgressTimer timer;

    /**
     * Callback for when the count down is finished.
     */
    @NonNull
    private FinishCallback onFinishCallback = () -> {
    };

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        timer = null;
        setProgressDrawable(ContextCompat.getDrawable(context, Resources2.Drawables.circular_progress_bar));
        if (!isInEditMode()) {
            // Outside the layout editor, the bar starts full until a countdown begins.
            setProgress(getMax());
        }
    }

    /**
     * Null installs a no-op, so the timer can call the callback without a null check.
     */
    public void setOnFinishCallback(@Nullable FinishCallback callback) {
        if (callback == null) {
            onFinishCallback = () -> {
            };
        } else {
            onFinishCallback = callback;
        }
    }

    /**
     * Start countdown timer.
     *
     * @param total       value divided by {@code stepSeconds} to get the progress maximum
     * @param seconds     length of the countdown in seconds
     * @param stepSeconds interval between ticks in seconds
     */
    public void startCountdown(long total, long seconds, int stepSeconds) {
        // This is integer division, so a stepSeconds of zero throws ArithmeticException here
        // before any timer is touched.
        setMax((int) (total / stepSeconds));
        if (timer != null) {
            timer.cancel();
        }
        timer = new ProgressTimer(1000L * seconds, stepSeconds * 1000);
        timer.start();
    }

    class ProgressTimer extends CountDownTimer {
        public ProgressTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Progress is the remaining time in whole seconds. With total 60, seconds 60 and
            // stepSeconds 1, the max is 60, and a tick with 59500 ms left sets 59.
            setProgress((int) (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            onFinishCallback.onFinish();
        }
    }

    public interface FinishCallback {
        void onFinish();

        class NoOpFinishCallback implements FinishCallback {
            @Override
            public void onFinish() {
            }
        }
    }

}
