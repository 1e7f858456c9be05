/*
 * Shows a vertical profile header for a user: name, avatar, presence, custom status, gift,
 * subscription and client type indicators. The constructor inflates the header layout into this
 * view, caches the child views in the inner ViewHolder and sets a background color resolved from
 * the context. Each public setter forwards its value to one or two cached children and keeps no
 * other state. The optional parts have separate visibility setters, independent of the setters
 * that supply their content, so callers must call both to show something.
 */
package com.belvinor.chat.assemble.presentation.profile.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.belvinor.chat.assemble.AppResources;
import com.belvinor.chat.assemble.app.widget.ClientTypeIndicator;
import com.belvinor.chat.assemble.app.widget.OnlineStatusIndicator;
import com.belvinor.chat.assemble.presentation.common.NickColors;
import com.belvinor.chat.assemble.presentation.common.PresenceStatus;
import com.belvinor.chat.assemble.presentation.profile.SubscriptionIndicator;
import com.belvinor.chat.domain.Achievement;
import com.belvinor.chat.domain.client.ClientType;
import com.belvinor.chat.uicommon.util.ColorUtils;
import com.belvinor.chat.uicommon.util.ViewUtils;
import com.belvinor.chat.view.AchievementImageView;
import com.belvinor.chat.view.AvatarView;
import com.belvinor.chat.view.BlobImageView;

public class UserProfileInfoView extends LinearLayoutCompat {

    private final ViewHolder views;

    // -------------------------------------------------------------------------
    // CONSTRUCTOR
    // -------------------------------------------------------------------------
    public UserProfileInfoView(Context context) {
        this(context, null);
    }

    public UserProfileInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserProfileInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(AppResources.LayoutRes.user_profile_header, this, true);
        // The ViewHolder must be created after inflation, because it looks its children up inside
        // this view.
        views = new ViewHolder(this);

        setBackgroundColor(ColorUtils.resolveColor(context, AppResources.ColorRes.corePresentationProfileHeaderBackgroundSrc));

        setOrientation(VERTICAL);
    }

    // -------------------------------------------------------------------------
    // VIEW CONFIGURATION
    // -------------------------------------------------------------------------
    public void setUserName(@NonNull String name) {
        views.name.setText(name);
        // Selecting the TextView is what starts marquee scrolling when its layout uses ellipsize
        // marquee; without it a long name stays cut off.
        views.name.setSelected(true);
    }

    public void setUserNameColor(int color) {
        // The int is not applied as is; NickColors.getNickColor maps it with the context to the
        // color that is set.
        views.name.setTextColor(NickColors.getNickColor(color, getContext()));
    }

    public void setAvatar(@Nullable Achievement avatar,
                          boolean privacy,
                          boolean stm,
                          ClientType clientType,
                          String nick) {
        // All five arguments go unchanged to AvatarView.setAvatar, including a null avatar.
        views.avatar.setAvatar(avatar, privacy, stm, clientType, nick);
    }

    public void setAdditionalInfoVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden line takes no space in the vertical layout.
        views.additionalInfo.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAdditionalUserInfo(@NonNull String userInfo) {
        views.additionalInfo.setText(userInfo);
    }

    public void setOnlineStatus(@NonNull PresenceStatus.OnlineStatus status, boolean isPrivacyOn) {
        // The status and the privacy flag are set separately on the indicator, and each call sets
        // both.
        views.onlineStatus.setStatus(status);
        views.onlineStatus.setPrivacy(isPrivacyOn);
    }

    public void setAchievementImage(@Nullable Achievement achievement) {
        // A null achievement is passed straight to the AchievementImageView.
        views.giftIndicator.setImageInfo(achievement);
    }

    public void setSubscriptionVisible(boolean visible) {
        views.subscriptionIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCustomStatus(@Nullable String status) {
        // A null status shows as empty text in the TextView.
        views.customStatus.setText(status);
    }

    public void setSubscriptionLevel(@NonNull PresenceStatus.SubscriptionLevel subscriptionLevel) {
        // Changing the level does not change visibility; setSubscriptionVisible controls whether
        // the indicator is shown at all.
        views.subscriptionIndicator.setSubscriptionLevel(subscriptionLevel);
    }

    public void setShortTermGiftVisible(boolean visible) {
        // The same short-term gift view is used by this method and by setStgImage, so the image
        // and its visibility are set independently.
        views.shortTermGift.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setClientTypeVisible(boolean visible) {
        views.clientTypeIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setClientType(@NonNull ClientType clientType) {
        views.clientTypeIndicator.setClientType(clientType);
    }

    public void setStgImage(@Nullable Achievement stgImage) {
        views.shortTermGift.setImageInfo(stgImage);
    }

    /**
     * Looks up each child once, so the setters do no repeated view searches.
     */
    private class ViewHolder {

        private final AvatarView avatar;
        private final TextView additionalInfo;
        private final TextView name;
        private final AchievementImageView giftIndicator;
        private final TextView customStatus;
        private final OnlineStatusIndicator onlineStatus;
        private final SubscriptionIndicator subscriptionIndicator;
        private final ClientTypeIndicator clientTypeIndicator;
        private final BlobImageView shortTermGift;

        public ViewHolder(@NonNull View host) {
            avatar = ViewUtils.findView(host, AppResources.IdRes.image_layer);
            additionalInfo = ViewUtils.findView(host, AppResources.IdRes.additional_user_info);
            name = ViewUtils.findView(host, AppResources.IdRes.name);
            giftIndicator = ViewUtils.findView(host, AppResources.IdRes.gift_indicator);
            customStatus = ViewUtils.findView(host, AppResources.IdRes.profile_custom_status);
            onlineStatus = ViewUtils.findView(host, AppResources.IdRes.online_status_indicator);
            subscriptionIndicator = ViewUtils.findView(host, AppResources.IdRes.subscription_indicator);
            clientTypeIndicator = ViewUtils.findView(host, AppResources.IdRes.client_type_indicator);
            shortTermGift = ViewUtils.findView(host, AppResources.IdRes.short_term_gift);
        }
    }
}
