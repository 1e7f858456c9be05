package com.belvinor.chat.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.chat.R;
import com.belvinor.chat.domain.Achievement;
import com.belvinor.chat.uicommon.utils.ViewUtils;

/**
 * Display name row with optional achievement, short-term gift and subscription icons, laid out
 * from cf_view_display_name.
 */
public class DisplayNameView extends FrameLayout {

    private final AchievementImageView achievementImage;
    private final BlobImageView shortTermGiftImage;
    private final TextView displayName;
    private final ImageView subscriptionIcon;

    public DisplayNameView(final Context context) {
        this(context, null);
    }

    public DisplayNameView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplayNameView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.cf_view_display_name, this, true);

        // These ids must exist in the inflated layout with matching view types, or the casts fail.
        achievementImage = ViewUtils.findView(this, R.id.gift_status);
        shortTermGiftImage = ViewUtils.findView(this, R.id.short_term_gift);
        displayName = ViewUtils.findView(this, R.id.display_name);
        subscriptionIcon = ViewUtils.findView(this, R.id.subscription_icon);
    }

    /**
     * Direction follows the device configuration, not the parent or the view's own attributes, so
     * the row is not mirrored independently.
     */
    @Override
    public int getLayoutDirection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getResources().getConfiguration().getLayoutDirection();
        }

        // Before API 17 there is no RTL support, so this is always left to right.
        return LAYOUT_DIRECTION_LTR;
    }

    public void setAchievementVisible(final boolean visible) {
        achievementImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAchievementImage(final Achievement image) {
        // Visibility is separate; loading an image does not show a hidden achievement.
        achievementImage.setImageInfo(image);
    }

    public void setShortTermGiftVisible(final boolean visible) {
        shortTermGiftImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setShortTermGift(final Achievement image) {
        shortTermGiftImage.setImageInfo(image);
    }

    public void setText(final CharSequence name) {
        displayName.setText(name);
    }

    public void setTextColor(final int color) {
        displayName.setTextColor(color);
    }

    public void setSubscriptionVisible(final boolean visible) {
        subscriptionIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSubscriptionIcon(final int iconResId) {
        subscriptionIcon.setImageResource(iconResId);
    }
}
