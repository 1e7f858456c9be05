/*
 * Shows one conversation row: avatar or a colour-and-icon substitute, gift badges, online status,
 * timestamp, unread count, name, last message and a selection marker. The constructor inflates the
 * row layout into this view and looks up every child once. Each setter updates one part and
 * returns this, so a binder can chain calls in any order.
 */
package com.belvinor.chat.assemble.presentation.im.conversations;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.chat.assemble.AppResources;
import com.belvinor.chat.assemble.app.widget.OnlineStatusIndicator;
import com.belvinor.chat.assemble.app.widget.UnreadMessagesIndicator;
import com.belvinor.chat.assemble.presentation.common.PresenceStatus;
import com.belvinor.chat.domain.Achievement;
import com.belvinor.chat.domain.client.ClientType;
import com.belvinor.chat.uicommon.utils.ViewUtils;
import com.belvinor.chat.view.AchievementImageView;
import com.belvinor.chat.view.AvatarView;
import com.belvinor.chat.view.BlobImageView;
import com.belvinor.chat.view.CircleBlobImageView;
import com.belvinor.chat.view.TimeStampView;

public class ConversationItemView extends FrameLayout {

    private final AvatarView avatar;
    private final AchievementImageView giftStatusIndicator;
    private final CircleBlobImageView avatarBackground;
    private final ImageView avatarSubstitute;
    private final OnlineStatusIndicator onlineStatus;
    private final TimeStampView timeStamp;
    private final UnreadMessagesIndicator unreadIndicator;
    private final TextView name;
    private final BlobImageView shortTermGift;
    private final TextView lastMessage;
    private final View selected;

    public ConversationItemView(Context context) {
        this(context, null);
    }

    public ConversationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaching to this must come before the lookups below, because they search this view's
        // children.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.conversation_item_layout, this, true);

        giftStatusIndicator = ViewUtils.findView(this, AppResources.IdRes.conversation_item_gift_status_indicator);
        avatar = ViewUtils.findView(this, AppResources.IdRes.conversation_item_avatar);
        avatarBackground = ViewUtils.findView(this, AppResources.IdRes.conversation_item_avatar_substitute_background);
        avatarSubstitute = ViewUtils.findView(this, AppResources.IdRes.conversation_item_avatar_substitute);

        onlineStatus = ViewUtils.findView(this, AppResources.IdRes.conversation_item_online_status_indicator);
        timeStamp = ViewUtils.findView(this, AppResources.IdRes.conversation_item_timestamp);
        unreadIndicator = ViewUtils.findView(this, AppResources.IdRes.conversation_item_unread_count);
        name = ViewUtils.findView(this, AppResources.IdRes.conversation_item_name);
        shortTermGift = ViewUtils.findView(this, AppResources.IdRes.conversation_item_short_term_gift);
        lastMessage = ViewUtils.findView(this, AppResources.IdRes.conversation_item_last_message);
        selected = ViewUtils.findView(this, AppResources.IdRes.conversation_item_selected);
    }

    public ConversationItemView setGiftInfo(Achievement info) {
        giftStatusIndicator.setImageInfo(info);
        return this;
    }

    /**
     * The avatar view receives all five values together, so callers must pass every one on each
     * bind.
     */
    public ConversationItemView setAvatarInfo(Achievement info, boolean isOnline, boolean hideGhostIcon, ClientType type, String photoUrl) {
        avatar.setAvatar(info, isOnline, hideGhostIcon, type, photoUrl);
        return this;
    }

    /**
     * Both substitute views share one visibility; the colour and icon are applied only when
     * visible, so hidden rows keep their old drawables.
     */
    public ConversationItemView setAvatarSubstitute(boolean visible, int avatarBackgroundColour, int avatarResId) {
        avatarBackground.setVisibility(visible ? View.VISIBLE : View.GONE);
        avatarSubstitute.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            avatarBackground.setDrawable(new ColorDrawable(avatarBackgroundColour));
            avatarSubstitute.setImageResource(avatarResId);
        }

        return this;
    }

    /**
     * isOnline goes to setPrivacy and the status goes to setStatus; both are set on every call.
     */
    public ConversationItemView setOnlineStatus(boolean isOnline, PresenceStatus.OnlineStatus status) {
        onlineStatus.setPrivacy(isOnline);
        onlineStatus.setStatus(status);
        return this;
    }

    public ConversationItemView setTimeStamp(long timeStampMs) {
        timeStamp.setTimeStamp(timeStampMs);
        return this;
    }

    public ConversationItemView setUnreadCount(long value) {
        unreadIndicator.setUnreadCount(value);
        return this;
    }

    public ConversationItemView setName(String nameString, int nameColor) {
        name.setText(nameString);
        name.setTextColor(nameColor);
        return this;
    }

    /**
     * Calls info.isShortTerm() directly, so info must not be null; non-short-term gifts hide the
     * badge and leave its old image in place.
     */
    public ConversationItemView setShortTermGiftInfo(Achievement info) {
        boolean hasShortTermGift = info.isShortTerm();

        shortTermGift.setVisibility(hasShortTermGift ? View.VISIBLE : View.GONE);

        if (hasShortTermGift) {
            shortTermGift.setImageInfo(info);
        }

        return this;
    }

    public ConversationItemView setLastMessage(String lastMessageString, int messageTextColor) {
        lastMessage.setText(lastMessageString);
        lastMessage.setTextColor(messageTextColor);

        return this;
    }

    /**
     * Gone rather than invisible, so a hidden marker takes no layout space.
     */
    public ConversationItemView setSelectedVisible(boolean visible) {
        selected.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
