/*
 * A countdown ring built on ProgressBar, where progress falls from full to zero as a
 * CountDownTimer ticks. startCountdown first sets the bar's max to the number of whole intervals
 * in the full timer. It then cancels any earlier timer and starts a new one for the remaining
 * time. Each tick sets progress to the whole intervals still left, and when the timer ends the
 * stored finish callback runs. The callback is never null: the default and any null passed in are
 * replaced with lambdas that do nothing.
 */
package com.belvinor.chat.assemble.presentation.room.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.belvinor.chat.assemble.AppResources;

public class CircleProgressBar extends ProgressBar {

    public interface FinishCallback {
        void finish();

        class NoOpFinishCallback implements FinishCallback {
            @Override
            public void finish() {
                // do nothing
            }
        }
    }

    /**
     * Starts as a no-op so onFinish can call it without a null check, even if no callback was ever
     * set.
     */
    private FinishCallback onFinishCallback = () -> CircleProgressBar.noOp();
    /**
     * Null until the first startCountdown call, and kept afterwards so a later start can cancel
     * the running timer.
     */
    private ProgressCountdown countDownTimer = null;

    /**
     * Non-static inner class, so its callbacks can call the enclosing bar's setProgress and read
     * its current onFinishCallback.
     */
    class ProgressCountdown extends CountDownTimer {

        private final long intervalMillis;

        public ProgressCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.intervalMillis = countDownInterval;
        }

        /**
         * Integer division drops the partial interval: with 1000 ms intervals and 7500 ms left,
         * progress becomes 7.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Divides remaining millis down to whole intervals, matching the max set in
            // startCountdown.
            setProgress((int) (millisUntilFinished / intervalMillis));
        }

        @Override
        public void onFinish() {
            // The field is read when the timer ends, so a callback set after startCountdown still
            // receives the finish.
            onFinishCallback.finish();
        }
    }

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setProgressDrawable(ContextCompat.getDrawable(context, AppResources.DrawableRes.circular_progress_bar));
        // Outside the layout editor the ring starts full, before any countdown has begun.
        if (!isInEditMode()) {
            setProgress(getMax());
        }
    }

    public void setOnFinishCallback(FinishCallback onFinishCallback) {
        if (onFinishCallback == null) {
            this.onFinishCallback = () -> CircleProgressBar.onFinishNoOp();
        } else {
            this.onFinishCallback = onFinishCallback;
        }
    }

    /**
     * Takes seconds and converts them to milliseconds. For example, max 60, left 30 and interval 5
     * give a max of 12, a 30000 ms timer and 5000 ms ticks, so the first tick sets progress to
     * about 6. An interval of 0 throws ArithmeticException on the division below.
     */
    public void startCountdown(long timerMaxSeconds, long timeLeftSeconds, int interval) {
        setMax((int)(timerMaxSeconds / interval));

        // Cancelling first means only one timer ever drives this bar's progress.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new ProgressCountdown(timeLeftSeconds * 1000, interval * 1000);
        countDownTimer.start();
    }

    private static void onFinishNoOp(){

    }

    private static void noOp(){

    }
}
