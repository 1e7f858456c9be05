/*
 * Builds the header of the user's own profile from an inflated layout, exposing setters that push
 * data into its child views and a Listener for taps. The constructor inflates the layout into this
 * view, looks the children up once into a ViewHolder, then wires click handlers that forward to
 * whichever Listener is current when the tap happens. Setters are pass-throughs to single child
 * views; the visibility setters use GONE, so hidden parts take no space. The view starts with a
 * no-op listener, so taps before setListener are ignored.
 */
package com.belvinor.chat.assemble.presentation.profile.my;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.belvinor.chat.assemble.AppResources.ColorRes;
import com.belvinor.chat.assemble.AppResources.IdRes;
import com.belvinor.chat.assemble.AppResources.LayoutRes;
import com.belvinor.chat.assemble.app.widget.OnlineStatusIndicator;
import com.belvinor.chat.assemble.presentation.common.NickColors;
import com.belvinor.chat.assemble.presentation.common.PresenceStatus;
import com.belvinor.chat.assemble.presentation.marketplace.subscription.SubscriptionFeature;
import com.belvinor.chat.assemble.presentation.profile.SubscriptionIndicator;
import com.belvinor.chat.assemble.presentation.profile.my.subscription.UpgradeProfileView;
import com.belvinor.chat.domain.Achievement;
import com.belvinor.chat.domain.client.ClientType;
import com.belvinor.chat.domain.userinfo.ProStatus;
import com.belvinor.chat.rewards.RewardsType;
import com.belvinor.chat.rewards.banner.RewardsInfoView;
import com.belvinor.chat.uicommon.util.ColorUtils;
import com.belvinor.chat.uicommon.util.ViewUtils;
import com.belvinor.chat.view.AchievementImageView;
import com.belvinor.chat.view.AvatarView;
import com.belvinor.chat.view.BlobImageView;

public class MyProfileInfoView extends LinearLayoutCompat {

    /**
     * Callbacks for taps in the header; both the name and the edit-name icon end in onNameClick,
     * and onUpgradeSelected carries the feature chosen in the upgrade view.
     */
    interface Listener {

        void onAvatarClick();

        void onUpgradeSelected(SubscriptionFeature feature);

        void onGetCoinsClick();

        void onShowGemsHistoryClick();

        void onNameClick();

        void onOnlineStatusClick();

        void onCustomStatusClick();

        void onSubscriptionClick();

        void onRewardsClick();

        /**
         * No-op implementation used as the initial listener, so the click handlers need no null
         * check before setListener is called.
         */
        class EmptyListener implements Listener {

            @Override
            public void onAvatarClick() {
            }

            @Override
            public void onUpgradeSelected(SubscriptionFeature feature) {
            }

            @Override
            public void onGetCoinsClick() {
            }

            @Override
            public void onShowGemsHistoryClick() {
            }

            @Override
            public void onNameClick() {
            }

            @Override
            public void onOnlineStatusClick() {
            }

            @Override
            public void onCustomStatusClick() {
            }

            @Override
            public void onSubscriptionClick() {
            }

            @Override
            public void onRewardsClick() {
            }
        }
    }

    /**
     * Caches the child views found once in the constructor, so setters do not search the view tree
     * again. Each cast throws ClassCastException if the inflated layout maps an id to a view of
     * another type.
     */
    private class ViewHolder {

        private final View root;

        private final View avatarProgress;

        private final TextView name;
        private final TextView yourAccountName;
        private final AchievementImageView giftIndicator;

        private final TextView additionalUserInfo;

        private final TextView coinsAmount;
        private final TextView gemsAmount;
        private final View getCoinsButton;
        private final View showGemsHistoryButton;
        private final ImageView changeDisplayNameButton;

        private final TextView customStatus;
        private final OnlineStatusIndicator onlineStatusIndicator;

        private final SubscriptionIndicator subscriptionIndicator;
        private final BlobImageView shortTermGift;
        private final AvatarView avatar;
        private final UpgradeProfileView upgradeProfileView;
        private final RewardsInfoView rewardsInfoView;

        public ViewHolder(View itemView) {
            avatarProgress = ViewUtils.findView(itemView, IdRes.avatar_progress);

            avatar = (AvatarView) ViewUtils.findView(itemView, IdRes.image_layer);
            additionalUserInfo = (TextView) ViewUtils.findView(itemView, IdRes.additional_user_info);
            name = (TextView) ViewUtils.findView(itemView, IdRes.name);
            yourAccountName = (TextView) ViewUtils.findView(itemView, IdRes.your_account_name);
            giftIndicator = (AchievementImageView) ViewUtils.findView(itemView, IdRes.gift_indicator);

            coinsAmount = (TextView) ViewUtils.findView(itemView, IdRes.coins_amount);
            gemsAmount = (TextView) ViewUtils.findView(itemView, IdRes.gems_amount);
            getCoinsButton = ViewUtils.findView(itemView, IdRes.get_coins_button);
            showGemsHistoryButton = ViewUtils.findView(itemView, IdRes.show_gems_history_button);
            changeDisplayNameButton = (ImageView) ViewUtils.findView(itemView, IdRes.change_display_name);

            customStatus = (TextView) ViewUtils.findView(itemView, IdRes.profile_custom_status);
            onlineStatusIndicator = (OnlineStatusIndicator) ViewUtils.findView(itemView, IdRes.online_status_indicator);
            subscriptionIndicator = (SubscriptionIndicator) ViewUtils.findView(itemView, IdRes.subscription_indicator);
            shortTermGift = (BlobImageView) ViewUtils.findView(itemView, IdRes.short_term_gift);
            upgradeProfileView = (UpgradeProfileView) ViewUtils.findView(itemView, IdRes.upgrade_profile_layout);
            rewardsInfoView = (RewardsInfoView) ViewUtils.findView(itemView, IdRes.rewards_info_view);

            // The constructor passes this, so root and getView() refer to the header view itself.
            root = itemView;
        }
    }

    private final MyProfileInfoView.ViewHolder holder;

    /**
     * Replaced by setListener; the handlers call it without a check, so setting null makes the
     * next tap throw NullPointerException.
     */
    private Listener listener = new Listener.EmptyListener();

    /**
     * Layout params are set only in this one-argument constructor, after the chained constructor
     * has inflated the content: full parent width, height wrapping the content. Views inflated
     * from XML get their params from the inflater instead.
     */
    public MyProfileInfoView(Context context) {
        this(context, null);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public MyProfileInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the layout must be inflated into this view before the ViewHolder searches it,
     * and bindListeners reads the holder's fields, so it runs last.
     */
    public MyProfileInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.my_profile_header, this, true);

        setOrientation(VERTICAL);
        setBackgroundColor(ColorUtils.getColor(context, ColorRes.corePresentationProfileHeaderBackgroundSrc));

        holder = new MyProfileInfoView.ViewHolder(this);

        bindListeners();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Each lambda calls a private method that reads the listener field at tap time, so a later
     * setListener takes effect without rebinding.
     */
    private void bindListeners() {

        holder.avatar.setOnClickListener(v -> onAvatarClick(v));
        holder.getCoinsButton.setOnClickListener(v -> onGetCoinsClick(v));
        holder.showGemsHistoryButton.setOnClickListener(v -> onShowGemsHistoryClick(v));
        holder.name.setOnClickListener(v -> onNameClick(v));
        holder.changeDisplayNameButton.setOnClickListener(v -> onChangeDisplayNameClick(v));
        holder.onlineStatusIndicator.setOnClickListener(v -> onOnlineStatusClick(v));
        holder.customStatus.setOnClickListener(v -> onCustomStatusClick(v));
        holder.subscriptionIndicator.setOnClickListener(v -> onSubscriptionClick(v));
        holder.rewardsInfoView.setOnClickListener(v -> onRewardsClick(v));
        holder.upgradeProfileView.setListener(f -> onUpgradeSelected(f));
    }

    private void onAvatarClick(View view) {
        listener.onAvatarClick();
    }
    private void onGetCoinsClick(View view) {
        listener.onGetCoinsClick();
    }
    private void onShowGemsHistoryClick(View view) {
        listener.onShowGemsHistoryClick();
    }
    private void onNameClick(View view) {
        listener.onNameClick();
    }
    /**
     * The edit icon beside the name reports the same event as tapping the name itself.
     */
    private void onChangeDisplayNameClick(View view) {
        listener.onNameClick();
    }
    private void onOnlineStatusClick(View view) {
        listener.onOnlineStatusClick();
    }
    private void onCustomStatusClick(View view) {
        listener.onCustomStatusClick();
    }
    private void onSubscriptionClick(View view) {
        listener.onSubscriptionClick();
    }
    private void onRewardsClick(View view) {
        listener.onRewardsClick();
    }
    private void onUpgradeSelected(SubscriptionFeature feature) {
        listener.onUpgradeSelected(feature);
    }

    /**
     * Shown as the raw decimal value with no grouping; e.g. 1500 becomes "1500". The gems setter
     * below behaves the same.
     */
    public void setCoinsAmount(long amount) {
        holder.coinsAmount.setText(String.valueOf(amount));
    }

    public void setGemsAmount(long amount) {
        holder.gemsAmount.setText(String.valueOf(amount));
    }

    /**
     * Marking the TextView selected lets it scroll long text when the layout gives it marquee
     * ellipsizing.
     */
    public void setUsername(String username) {
        holder.name.setText(username);
        holder.name.setSelected(true);
    }

    public void setNickColor(int nickColor) {
        holder.name.setTextColor(NickColors.getColor(nickColor, getContext()));
    }

    public void setYourAccountName(String accountName) {
        holder.yourAccountName.setText(accountName);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden name frees its space and the surrounding layout
     * closes up.
     */
    public void setYourAccountNameVisibile(boolean yourAccountNameVisibile) {
        holder.yourAccountName.setVisibility(yourAccountNameVisibile ? VISIBLE : GONE);
    }

    public void setAdditionalUserInfo(String additionalUserInfo) {
        holder.additionalUserInfo.setText(additionalUserInfo);
    }

    /**
     * Status is applied before privacy; both values go to the indicator unchanged.
     */
    public void setOnlineStatus(PresenceStatus.OnlineStatus status, boolean isPriva) {
        holder.onlineStatusIndicator.setStatus(status);
        holder.onlineStatusIndicator.setPrivacy(isPriva);
    }

    public void setAchievementImage(Achievement achievement) {
        holder.giftIndicator.setImageInfo(achievement);
    }

    public void setCustomStatus(String customStatus) {
        holder.customStatus.setText(customStatus);
    }

    public void setEditDisplayNameButtonImage(Drawable drawable) {
        holder.changeDisplayNameButton.setImageDrawable(drawable);
    }

    /**
     * Delegates to SubscriptionIndicator, which sets the label text and color and replaces its
     * background on each call.
     */
    public void setSubscriptionLevel(PresenceStatus.SubscriptionLevel level) {
        holder.subscriptionIndicator.setSubscriptionLevel(level);
    }

    public void setStgImage(Achievement achievement) {
        holder.shortTermGift.setImageInfo(achievement);
    }

    /**
     * Only visibility changes here; the image set through setStgImage stays on the view while it
     * is hidden.
     */
    public void setShortTermGiftVisible(boolean visible) {
        holder.shortTermGift.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * All five arguments are passed unchanged to AvatarView.setAvatar.
     */
    public void setAvatar(Achievement avatar, boolean allowBlurTransform, boolean drawBorder, ClientType targetUserClientType, String nickName) {
        holder.avatar.setAvatar(avatar, allowBlurTransform, drawBorder, targetUserClientType, nickName);
    }

    public void setAvatarProgressVisible(boolean visible) {
        holder.avatarProgress.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Visibility and content are separate calls: setProStatus below updates the upgrade view
     * whether or not it is shown.
     */
    public void setUpgradeVisible(boolean visible) {
        holder.upgradeProfileView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setProStatus(ProStatus status) {
        holder.upgradeProfileView.setProStatus(status);
    }

    public void setRewardsType(RewardsType type) {
        holder.rewardsInfoView.setRewardsType(type);
    }

    /**
     * Hiding the rewards view does not stop its animation; that needs pauseRewardsAnimation or
     * resetRewardsAnimation.
     */
    public void setRewardsVisible(boolean rewardsVisible) {
        holder.rewardsInfoView.setVisibility(rewardsVisible ? VISIBLE : GONE);
    }

    /**
     * Both values go to RewardsInfoView unchanged; this view applies no range checks to them.
     */
    public void setRewardsProgress(int daysCount, float currentPercentage) {
        holder.rewardsInfoView.setProgress(daysCount, currentPercentage);
    }

    public void startRewardsAnimation() {
        holder.rewardsInfoView.startAnimation();
    }

    public void pauseRewardsAnimation() {
        holder.rewardsInfoView.pauseAnimation();
    }

    public void resetRewardsAnimation() {
        holder.rewardsInfoView.resetAnimation();
    }

    public View getView() {
        return holder.root;
    }
}
