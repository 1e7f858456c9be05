/*
 * Shows the summary screen at the end of a stream. It inflates its layout and builds a
 * StreamFinishedPresenter from the app session. The presenter pushes avatar, name, gift and count
 * values into the child views through PresenterListener. Clicks on the close button and the gem
 * area go to the presenter, which reports back through PresenterListener, which in turn relays
 * them to the optional outer Listener. Presenter updates run only while the host has signalled
 * resume and this view is VISIBLE. Each change to either condition goes through updatePresenter.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast.stream;

import android.content.Context;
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
import com.belvinor.chat.assemble.app.widget.AchievementImageView;
import com.belvinor.chat.assemble.app.widget.AvatarView;
import com.belvinor.chat.assemble.presentation.common.AvatarStyles;
import com.belvinor.chat.data.image.BlobImageView;
import com.belvinor.chat.domain.ImageInfo;
import com.belvinor.chat.uicommon.sdk.SdkListener;

import java.util.Collections;
import java.util.List;

public class StreamFinishedView extends FrameLayout implements SdkListenerHost {
    /**
     * Created only outside edit mode, together with presenter, so both stay null in the layout
     * preview.
     */
    private ViewHolder holder;

    @Nullable
    private Listener listener;
    private StreamFinishedPresenter presenter;

    /**
     * True between the host's resume and pause callbacks. It starts false, so no updates run
     * before the first resume, whatever the visibility.
     */
    private boolean shown = false;

    public StreamFinishedView(@NonNull Context context) {
        this(context, null, 0);
    }

    public StreamFinishedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StreamFinishedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext())
                .inflate(Resources2.LayoutRes.stream_finished_view, this, true);

        // The layout preview skips the view lookup, the app component and the presenter, so only
        // the inflated layout is drawn there.
        if (!isInEditMode()) {
            holder = new ViewHolder(this);

            AppComponent component = AppComponent.getInstance();
            presenter = new StreamFinishedPresenter(component.getSession(), new PresenterListener());

            // Clicks reach the presenter rather than the outer listener directly; the outer
            // listener hears about them only when the presenter calls back onClose or
            // onGemsClicked.
            holder.closeButton.setOnClickListener(v -> presenter.onCloseClicked());
            holder.gemCountLayout.setOnClickListener(v -> presenter.onGemsClicked());
        }
    }

    @NonNull
    @Override
    public List<SdkListener> getSdkListenerList() {
        // A new SdkEventListener is built on each call. Resume marks the view shown and pause
        // marks it hidden, and both re-evaluate the presenter state.
        SdkEventListener listener = new SdkEventListener();
        listener.onResume(this::markShown);
        listener.onPause(this::markHidden);

        return Collections.singletonList(listener);
    }

    @Override
    public void setVisibility(int visibility) {
        // The super call runs first so that updatePresenter reads the visibility just set.
        super.setVisibility(visibility);
        updatePresenter();
    }

    public void setListener(@Nullable StreamFinishedView.Listener listener) {
        this.listener = listener;
    }

    private void markShown() {
        this.shown = true;
        updatePresenter();
    }

    private void markHidden() {
        this.shown = false;
        updatePresenter();
    }

    /**
     * Starts updates only when both conditions hold, and stops them in every other case. For
     * example, if the host is resumed and setVisibility(INVISIBLE) is called, stopUpdates runs. A
     * later setVisibility(VISIBLE) calls startUpdates again. A pause while the view is visible
     * also calls stopUpdates.
     */
    private void updatePresenter() {
        if (this.shown && getVisibility() == View.VISIBLE) {
            presenter.startUpdates();
        }
        else {
            presenter.stopUpdates();
        }
    }

    /**
     * Outer callbacks, relayed from the presenter rather than wired to the buttons.
     */
    public interface Listener {
        void onClose();
        void onGemsClicked();
    }

    /**
     * Writes presenter output into the held child views. As an inner class it reads holder and
     * listener at call time, so a setListener call made after construction still receives events.
     */
    private class PresenterListener implements StreamFinishedPresenter.Listener {

        @Override
        public void setAvatar(@NonNull ImageInfo avatar, boolean showOnline, @NonNull String userKey) {
            holder.avatarImage.bind(avatar, showOnline, false, AvatarStyles.AvatarKind.USER, userKey);
        }

        @Override
        public void setDisplayName(@NonNull String displayName) {
            holder.displayNameView.setText(displayName);
        }

        @Override
        public void setGiftStatusImage(@NonNull ImageInfo giftStatusImage) {
            holder.giftStatusIndicator.setImageInfo(giftStatusImage);
        }

        @Override
        public void setShortTermGiftVisible(boolean visible) {
            // GONE removes the gift image from the layout instead of leaving an empty gap.
            holder.shortTermGift.setVisibility(visible ? VISIBLE : GONE);
        }

        @Override
        public void setShortTermGiftImage(@NonNull ImageInfo giftImage) {
            holder.shortTermGift.setImageInfo(giftImage);
        }

        @Override
        public void setDuration(@NonNull String liveDuration) {
            holder.durationView.setText(liveDuration);
        }

        @Override
        public void setViewCount(@NonNull String viewCount) {
            holder.viewCountView.setText(viewCount);
        }

        @Override
        public void setLikeCount(@NonNull String likeCount) {
            holder.likeCountView.setText(likeCount);
        }

        @Override
        public void setGemCount(@NonNull String gemCount) {
            holder.gemCountView.setText(gemCount);
        }

        /**
         * This forwards to listener.onClose, and onGemsClicked below forwards to
         * listener.onGemsClicked. A null listener drops either event.
         */
        @Override
        public void onClose() {
            if (listener != null) {
                listener.onClose();
            }
        }

        @Override
        public void onGemsClicked() {
            if (listener != null) {
                listener.onGemsClicked();
            }
        }
    }

    /**
     * Looks up each child once by id and casts it to the type this class uses. A layout whose view
     * has another type fails with ClassCastException while the view is being built.
     */
    private class ViewHolder {

        private final TextView durationView;
        private final TextView viewCountView;
        private final TextView likeCountView;
        private final TextView gemCountView;
        private final View gemCountLayout;
        private final AvatarView avatarImage;
        private final TextView displayNameView;
        private final AchievementImageView giftStatusIndicator;
        private final BlobImageView shortTermGift;
        private final View closeButton;

        private ViewHolder(@NonNull View parent) {
            durationView = (TextView) DensityUtils.findView(parent, Resources2.IdRes.live_stream_finished_duration);
            viewCountView = (TextView) DensityUtils.findView(parent, Resources2.IdRes.live_stream_finished_view_count);
            likeCountView = (TextView) DensityUtils.findView(parent, Resources2.IdRes.live_stream_finished_like_count);
            gemCountView = (TextView) DensityUtils.findView(parent, Resources2.IdRes.live_stream_finished_gem_count);
            gemCountLayout = DensityUtils.findView(parent, Resources2.IdRes.live_stream_finished_gem_count_layout);
            avatarImage = (AvatarView) DensityUtils.findView(parent, Resources2.IdRes.live_stream_finished_avatar);
            displayNameView = (TextView) DensityUtils.findView(parent, Resources2.IdRes.live_stream_finished_display_name);
            giftStatusIndicator = (AchievementImageView) DensityUtils.findView(parent,
                    Resources2.IdRes.live_stream_finished_gift_status_indicator);
            shortTermGift = (BlobImageView) DensityUtils.findView(parent, Resources2.IdRes.live_stream_finished_short_term_gift);
            closeButton = DensityUtils.findView(parent, Resources2.IdRes.live_stream_finished_close_button);
        }
    }

}
