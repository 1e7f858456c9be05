/*
 * Shows the summary screen for a failed stream, with duration, view, like and gem counts and
 * start-over and close buttons. A LiveStreamFailedPresenter built on the app-wide live stream
 * model fills the texts through PresenterListener. The presenter's button handlers come back
 * through that same listener to the optional outer Listener. The presenter runs only while the SDK
 * reports a live stream and this view is VISIBLE, and is stopped otherwise; stream events arrive
 * through the listener returned by getSdkListenerList.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast.stream;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.app.base.sdk.SdkEventListener;
import com.belvinor.chat.assemble.app.base.sdk.SdkListenerHost;
import com.belvinor.chat.assemble.app.di.AppComponent;
import com.belvinor.chat.assemble.app.util.DensityUtils;
import com.belvinor.chat.uicommon.sdk.SdkListener;

import java.util.Collections;
import java.util.List;

public class LiveStreamFailedView extends FrameLayout implements SdkListenerHost {

    private LiveStreamFailedPresenter presenter;
    private Views views;

    /**
     * Set by stream start and stop events; false until the first start.
     */
    private boolean live = false;

    @Nullable
    private Listener listener;

    public LiveStreamFailedView(@NonNull Context context) {
        this(context, null, 0);
    }

    public LiveStreamFailedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveStreamFailedView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(Resources2.LayoutRes.live_stream_failed_view, this, true);

        if (!isInEditMode()) {
            // Skipped in the layout editor, so presenter and views stay null there.
            final AppComponent appComponent = AppComponent.getInstance();

            this.presenter = new LiveStreamFailedPresenter(
                    appComponent.getLiveStreamModel(),
                    new PresenterListener()
            );

            this.views = new Views(this);

            // The buttons go through the presenter rather than straight to the listener; the
            // presenter answers with onStartOver or onClose.
            this.views.startOverButton.setOnClickListener(v -> this.presenter.startOver());
            this.views.closeButton.setOnClickListener(v -> this.presenter.close());
        }
    }

    @Override
    @NonNull
    public List<SdkListener> getSdkListenerList() {
        // Each call builds a fresh listener; both callbacks end in updateVisibility so the
        // presenter follows the stream state.
        final SdkEventListener sdkListener = new SdkEventListener();
        sdkListener.setOnStreamStarted(this::onStreamStarted);
        sdkListener.setOnStreamStopped(this::onStreamStopped);

        return Collections.singletonList(sdkListener);
    }

    @Override
    public void setVisibility(int visibility) {
        // Running updateVisibility after the super call means hiding the view stops the presenter,
        // and showing it restarts the presenter when a stream is live.
        super.setVisibility(visibility);

        updateVisibility();
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    private void onStreamStarted() {
        this.live = true;

        updateVisibility();
    }

    private void onStreamStopped() {
        this.live = false;

        updateVisibility();
    }

    private void updateVisibility() {
        // Both conditions are needed: live but GONE, or VISIBLE but not live, both lead to stop.
        // Only this view's own visibility flag is checked, not its parents'.
        if (this.live && this.getVisibility() == VISIBLE) {
            this.presenter.start();
        } else {
            this.presenter.stop();
        }
    }

    private class Views {

        private final View durationLayout;
        private final TextView durationText;
        private final TextView viewCountText;
        private final TextView likeCountText;
        private final TextView gemCountText;

        private final View startOverButton;
        private final View closeButton;

        private Views(@NonNull View view) {
            this.durationLayout = DensityUtils.findView(view, Resources2.IdRes.live_stream_failed_duration_layout);

            this.durationText = (TextView) DensityUtils.findView(view, Resources2.IdRes.live_stream_failed_duration);
            this.viewCountText = (TextView) DensityUtils.findView(view, Resources2.IdRes.live_stream_failed_view_count);
            this.likeCountText = (TextView) DensityUtils.findView(view, Resources2.IdRes.live_stream_failed_like_count);
            this.gemCountText = (TextView) DensityUtils.findView(view, Resources2.IdRes.live_stream_failed_gem_count);

            this.startOverButton = DensityUtils.findView(view, Resources2.IdRes.live_stream_failed_start_over_button);
            this.closeButton = DensityUtils.findView(view, Resources2.IdRes.live_stream_failed_close_button);
        }
    }

    /**
     * Bridges the presenter to this view's widgets and to the outer listener.
     */
    private class PresenterListener implements LiveStreamFailedPresenter.ViewListener {

        @Override
        public void setDurationVisible(boolean visible) {
            // GONE rather than INVISIBLE, so the duration row takes no space when hidden.
            LiveStreamFailedView.this.views.durationLayout.setVisibility(visible ? VISIBLE : GONE);
        }

        @Override
        public void setDuration(@NonNull String text) {
            LiveStreamFailedView.this.views.durationText.setText(text);
        }

        @Override
        public void setViewCount(@NonNull String text) {
            LiveStreamFailedView.this.views.viewCountText.setText(text);
        }

        @Override
        public void setLikeCount(@NonNull String text) {
            LiveStreamFailedView.this.views.likeCountText.setText(text);
        }

        @Override
        public void setGemCount(@NonNull String text) {
            LiveStreamFailedView.this.views.gemCountText.setText(text);
        }

        @Override
        public void onStartOver() {
            // The outer listener is optional; without one, start-over and close requests are
            // dropped.
            if (LiveStreamFailedView.this.listener != null) {
                LiveStreamFailedView.this.listener.onStartOver();
            }
        }

        @Override
        public void onClose() {
            if (LiveStreamFailedView.this.listener != null) {
                LiveStreamFailedView.this.listener.onClose();
            }
        }
    }

    public interface Listener {

        void onStartOver();

        void onClose();
    }
}
