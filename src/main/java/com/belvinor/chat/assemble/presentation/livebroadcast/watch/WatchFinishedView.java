/*
 * Shows a viewer's summary screen after a broadcast ends. It builds a WatchPresenter from the
 * session, the live and follow repositories and a ContextHelper. The presenter pushes values and
 * visibility flags into the child views through PresenterListener. Follow, following and next
 * clicks go to the presenter, which can ask for an unfollow confirmation and reports next or back
 * to the optional outer Listener. As in the streamer's version, updates run only while the host is
 * resumed and the view is VISIBLE.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast.watch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.app.dialog.ConfirmDialog;
import com.belvinor.chat.assemble.app.base.sdk.SdkEventListener;
import com.belvinor.chat.assemble.app.base.sdk.SdkListenerHost;
import com.belvinor.chat.assemble.app.di.AppComponent;
import com.belvinor.chat.assemble.app.util.ContextHelper;
import com.belvinor.chat.assemble.app.util.DensityUtils;
import com.belvinor.chat.assemble.app.widget.AchievementImageView;
import com.belvinor.chat.assemble.app.widget.AvatarView;
import com.belvinor.chat.assemble.presentation.common.AvatarStyles;
import com.belvinor.chat.data.image.BlobImageView;
import com.belvinor.chat.data.image.CircleBlobImageView;
import com.belvinor.chat.domain.ImageInfo;
import com.belvinor.chat.uicommon.sdk.SdkListener;

import java.util.Collections;
import java.util.List;

public class WatchFinishedView extends FrameLayout implements SdkListenerHost {

    /**
     * holder and presenter are created only outside edit mode and stay null in the layout preview.
     */
    private ViewHolder holder;

    private WatchPresenter presenter;
    @Nullable private Listener listener;

    /**
     * True between the host's resume and pause callbacks, and false until the first resume.
     */
    private boolean shown = false;

    public WatchFinishedView(@NonNull Context context) {
        this(context, null, 0);
    }

    public WatchFinishedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchFinishedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext())
                .inflate(Resources2.LayoutRes.watch_finished_view, this, true);

        // The layout preview skips the view lookup, the app component and the presenter.
        if (!isInEditMode()) {
            holder = new ViewHolder(this);

            AppComponent component = AppComponent.getInstance();
            presenter = new WatchPresenter(component.getSession(), component.getLiveRepository(),
                    component.getFollowRepository(),
                    new ContextHelper(context), new PresenterListener());

            // The following button does not unfollow directly. The presenter may answer through
            // showUnfollowConfirm, and only a confirmation there calls unfollow.
            holder.followButton.setOnClickListener(v -> presenter.onFollowClicked());
            holder.followingButton.setOnClickListener(v -> presenter.onFollowingClicked());
            holder.nextButton.setOnClickListener(v -> presenter.onNextClicked());
        }
    }

    @NonNull
    @Override
    public List<SdkListener> getSdkListenerList() {
        // A new SdkEventListener is built on each call. Resume sets shown, pause clears it, and
        // both re-check whether the presenter should run.
        SdkEventListener listener = new SdkEventListener();
        listener.onResume(this::markShown);
        listener.onPause(this::markHidden);

        return Collections.singletonList(listener);
    }

    @Override
    public void setVisibility(int visibility) {
        // The super call comes first so that updatePresenter sees the new visibility.
        super.setVisibility(visibility);
        updatePresenter();
    }

    public void setListener(@Nullable Listener listener) {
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
     * Starts updates only when the host is resumed and the view is VISIBLE, and stops them
     * otherwise. For example, if the view is visible and the host pauses, stopUpdates runs. On
     * resume, startUpdates runs again, unless the view was set to GONE in the meantime.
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
     * Applies presenter output to the held views. It reads holder, presenter and listener at call
     * time, so a listener set after construction still receives next and back events.
     */
    private class PresenterListener implements WatchPresenter.Listener {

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
         * The no-avatar placeholder is toggled separately from the avatar image; this class does
         * not hide one when it shows the other.
         */
        @Override
        public void setNoAvatarVisible(boolean visible) {
            holder.noAvatarView.setVisibility(visible ? VISIBLE : GONE);
        }

        /**
         * Follow and following visibility come from separate calls, so which button shows depends
         * entirely on what the presenter sends.
         */
        @Override
        public void setFollowVisible(boolean visible) {
            holder.followButton.setVisibility(visible ? VISIBLE : GONE);
        }

        @Override
        public void setFollowingVisible(boolean visible) {
            holder.followingButton.setVisibility(visible ? VISIBLE : GONE);
        }

        /**
         * The visibility setters toggle a whole layout row, while the matching text setters write
         * only the inner TextView.
         */
        @Override
        public void setDurationVisible(boolean visible) {
            holder.durationLayout.setVisibility(visible ? VISIBLE : GONE);
        }

        @Override
        public void setViewCountVisible(boolean visible) {
            holder.viewCountLayout.setVisibility(visible ? VISIBLE : GONE);
        }

        @Override
        public void setLikeCountVisible(boolean visible) {
            holder.likeCountLayout.setVisibility(visible ? VISIBLE : GONE);
        }

        @Override
        public void setGemCountVisible(boolean visible) {
            holder.gemCountLayout.setVisibility(visible ? VISIBLE : GONE);
        }

        @Override
        public void setNextButtonText(@NonNull String text) {
            holder.nextButton.setText(text);
        }

        /**
         * Builds a new dialog on each call. Confirming calls presenter.unfollow(), and cancelling
         * leaves the follow state untouched.
         */
        @Override
        public void showUnfollowConfirm() {
            ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setCancelButtonVisible(true);
            dialog.setMessage(Resources2.StringRes2.stop_following_prompt);
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    presenter.unfollow();
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show();
        }

        /**
         * With no outer listener set, next and back events are dropped.
         */
        @Override
        public void notifyNext() {
            if (listener != null) {
                listener.onNext();
            }
        }

        @Override
        public void notifyBack() {
            if(listener != null){
                listener.onBack();
            }
        }
    }

    /**
     * Looks up every child once by id and casts it to the type this class uses. A view of another
     * type fails with ClassCastException while the view is being built.
     */
    private class ViewHolder {

        private final View durationLayout;
        private final TextView durationView;
        private final TextView viewCountView;
        private final View viewCountLayout;
        private final TextView likeCountView;
        private final View likeCountLayout;
        private final TextView gemCountView;
        private final View gemCountLayout;
        private final AvatarView avatarImage;
        private final CircleBlobImageView noAvatarView;
        private final TextView displayNameView;
        private final AchievementImageView giftStatusIndicator;
        private final BlobImageView shortTermGift;
        private final View followButton;
        private final View followingButton;
        private final TextView nextButton;

        private ViewHolder(@NonNull View parent) {
            durationLayout = DensityUtils.findView(parent, Resources2.IdRes.live_watch_finished_duration_layout);
            durationView = (TextView) DensityUtils.findView(parent, Resources2.IdRes.live_watch_finished_duration);
            viewCountView = (TextView) DensityUtils.findView(parent, Resources2.IdRes.live_watch_finished_view_count);
            viewCountLayout = DensityUtils.findView(parent, Resources2.IdRes.live_watch_finished_view_count_layout);
            likeCountView = (TextView) DensityUtils.findView(parent, Resources2.IdRes.live_watch_finished_like_count);
            likeCountLayout = DensityUtils.findView(parent, Resources2.IdRes.live_watch_finished_like_count_layout);
            gemCountView = (TextView) DensityUtils.findView(parent, Resources2.IdRes.live_watch_finished_gem_count);
            gemCountLayout = DensityUtils.findView(parent, Resources2.IdRes.live_watch_finished_gem_count_layout);
            avatarImage = (AvatarView) DensityUtils.findView(parent, Resources2.IdRes.live_watch_finished_avatar);
            noAvatarView = (CircleBlobImageView) DensityUtils.findView(parent, Resources2.IdRes.live_watch_finished_no_avatar_view);
            displayNameView = (TextView) DensityUtils.findView(parent, Resources2.IdRes.live_watch_finished_display_name);
            giftStatusIndicator = (AchievementImageView) DensityUtils.findView(parent,
                    Resources2.IdRes.live_watch_finished_gift_status_indicator);
            shortTermGift = (BlobImageView) DensityUtils.findView(parent, Resources2.IdRes.live_watch_finished_short_term_gift);
            followButton = DensityUtils.findView(parent, Resources2.IdRes.live_watch_finished_follow_button);
            followingButton = DensityUtils.findView(parent, Resources2.IdRes.live_watch_finished_following_button);
            nextButton = (TextView) DensityUtils.findView(parent, Resources2.IdRes.live_watch_finished_next_button);
        }
    }

    /**
     * Outer callbacks, reached only through the presenter's notifyNext and notifyBack.
     */
    public interface Listener {
        void onNext();
        void onBack();
    }
}
