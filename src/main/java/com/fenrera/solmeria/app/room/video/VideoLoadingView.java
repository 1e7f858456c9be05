package com.fenrera.solmeria.app.room.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.util.ViewUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shows three dots in a centred row and, while animating, dims one dot at a time in turn.
 * startAnimation makes the view visible and subscribes to an RxJava interval observed on the main
 * thread, and each tick updates the dot alphas. stopAnimation hides the view and ends the
 * subscription. The subscription field holds at most one running timer.
 */
public class VideoLoadingView extends FrameLayout {
    private static final String TAG = VideoLoadingView.class.getSimpleName();
    private static final int DOT_SIZE = 7;
    private static final int DOT_MARGIN = 8;
    private static final int DOT_COUNT = 3;
    private static final int FRAME_INTERVAL_MS = 700;

    /**
     * Non-null only while animating; the timer keeps calling this view until stopAnimation
     * unsubscribes it.
     */
    @Nullable
    private Subscription subscription = null;
    private int currentDot = 0;
    @NonNull
    private final List<ImageView> dots = new ArrayList<>();

    public VideoLoadingView(@NonNull final Context context)
    {
        this(context, null, 0);
    }

    public VideoLoadingView(@NonNull final Context context, @Nullable final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VideoLoadingView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        final LinearLayoutCompat linearLayout = new LinearLayoutCompat(getContext());
        linearLayout.setOrientation(LinearLayoutCompat.HORIZONTAL);
        final FrameLayout.LayoutParams linearLayoutParams =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                         ViewGroup.LayoutParams.WRAP_CONTENT,
                                         Gravity.CENTER);
        addView(linearLayout, linearLayoutParams);

        for (int i = 0; i < DOT_COUNT; i++)
        {
            final ImageView dot = new ImageView(getContext());
            dot.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.white_circle));
            // The dot size is converted from dp, but DOT_MARGIN is passed to setMargins
            // unconverted, as pixels.
            final LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewUtils.dpToPx(DOT_SIZE),
                                                                                               ViewUtils.dpToPx(DOT_SIZE));
            if (i > 0)
            {
                params.setMargins(DOT_MARGIN, 0, 0, 0);
            }
            linearLayout.addView(dot, params);
            dots.add(dot);
        }
    }

    public void startAnimation()
    {
        setVisibility(VISIBLE);
        // Any previous timer is cancelled first, so a second call does not leave two intervals
        // updating the dots.
        if (this.subscription != null)
        {
            subscription.unsubscribe();
            subscription = null;
        }
        // Reset so the first tick, emitted at time 0, always dims dot 0.
        currentDot = 0;
        // Emits from time 0 every FRAME_INTERVAL_MS on the scheduler from AndroidSchedulers.mainThread(); onTick
        // changes views, so it needs to run on the UI thread.
        subscription = Observable.interval(0L, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS)
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe(this::onTick, VideoLoadingView::logError);

    }

    final void onTick(Long tick)
    {
        for (int i = 0; i < DOT_COUNT; i++)
        {
            // The current dot is set to half alpha and the rest are fully opaque. Successive ticks
            // dim dot 0, then 1, then 2, then 0 again, cycling by the modulo.
            dots.get(i).setAlpha(i == currentDot ? 0.5f : 1.0f);
        }
        currentDot = (currentDot + 1) % DOT_COUNT;
        requestLayout();
    }

    static void logError(Throwable e)
    {
        // Logs with an empty message; the stack trace is the only detail.
        Log.e(TAG, "", e);
    }

    public void stopAnimation()
    {
        // Calling this without a running timer only hides the view.
        setVisibility(GONE);
        if (this.subscription != null)
        {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
