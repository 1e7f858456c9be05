/*
 * Shows a reconnecting overlay with an optional explanation and a spinning indicator.
 * showReconnecting sets visibility and text and replaces the rotation animator. The attach and
 * detach callbacks stop and restart that animator, so the spin runs only while the view is in a
 * window.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.app.utils.DensityUtils;

public class LiveReconnectingView extends FrameLayout {

    private final TextView explanationText;
    private final View indicatorView;
    /**
     * Null while the view is hidden; kept after a detach so that a later attach can start it
     * again.
     */
    private ObjectAnimator rotationAnimator;

    public LiveReconnectingView(@NonNull Context context) {
        this(context, null, 0);
    }

    public LiveReconnectingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveReconnectingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(Resources2.LayoutRes.live_reconnecting_view, this, true);

        explanationText = (TextView) DensityUtils.findView(this, Resources2.IdRes.live_reconnecting_explanation);
        indicatorView = DensityUtils.findView(this, Resources2.IdRes.live_reconnecting_indicator);
    }

    public void showReconnecting(boolean isVisible, @NonNull String explanation) {
        setVisibility(isVisible ? VISIBLE : GONE);

        // An empty or null explanation hides the text view, so it takes no space.
        boolean hasExplanation = !TextUtils.isEmpty(explanation);
        explanationText.setVisibility(hasExplanation ? VISIBLE : GONE);
        explanationText.setText(explanation);

        // clearAnimation does not stop an ObjectAnimator, so any earlier rotation is cancelled
        // explicitly before a new one is started.
        indicatorView.clearAnimation();
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            // Clearing the reference means that after a hide, a later attach finds no animator and
            // starts nothing.
            rotationAnimator = null;
        }

        if (isVisible) {
            // One full turn every 10 seconds at constant speed, repeated with no end; it is
            // cancelled when the view is hidden or detached.
            ObjectAnimator rotation = ObjectAnimator.ofFloat(indicatorView, "rotation", 0.0f, 360.0f);
            rotation.setInterpolator(new LinearInterpolator());
            rotation.setRepeatMode(ObjectAnimator.RESTART);
            rotation.setRepeatCount(ObjectAnimator.INFINITE);
            rotation.setDuration(10_000);
            rotation.start();
            rotationAnimator = rotation;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a cancel, isStarted is false, so a visible view that is attached again restarts
        // its spin from 0 degrees.
        if (rotationAnimator != null && getVisibility() == VISIBLE && !rotationAnimator.isStarted()) {
            rotationAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The reference is kept here, unlike in showReconnecting, so a view detached while visible
        // spins again once it is attached.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
