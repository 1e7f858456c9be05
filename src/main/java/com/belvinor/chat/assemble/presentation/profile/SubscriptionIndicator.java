/*
 * A text label for a subscription level: setSubscriptionLevel picks a string, a text color and a
 * fill color for the level, then rounds the fill's corners and sets it as the background. Each
 * call builds a new PaintDrawable, replacing the previous background.
 */
package com.belvinor.chat.assemble.presentation.profile;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belvinor.chat.assemble.AppResources.ColorRes;
import com.belvinor.chat.assemble.AppResources.StringRes;
import com.belvinor.chat.assemble.presentation.common.PresenceStatus;
import com.belvinor.chat.uicommon.util.ColorUtils;
import com.belvinor.chat.uicommon.util.ViewUtils;

public class SubscriptionIndicator extends AppCompatTextView {

    public SubscriptionIndicator(Context context) {
        this(context, null);
    }

    public SubscriptionIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscriptionIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSubscriptionLevel(PresenceStatus.SubscriptionLevel subscriptionLevel) {
        // All five colors are resolved on every call, though each branch uses only some of them;
        // the paid branches fetch their shared text color inside the case instead.
        int freeColor = ColorUtils.getColor(getContext(), ColorRes.corePresentationSubscriptionsFreeColor);
        int freeTextColor = ColorUtils.getColor(getContext(), ColorRes.corePresentationSubscriptionsFreeTextColor);
        int proColor = ColorUtils.getColor(getContext(), ColorRes.corePresentationSubscriptionsProColor);
        int extremeColor = ColorUtils.getColor(getContext(), ColorRes.corePresentationSubscriptionsExtremeColor);
        int goldColor = ColorUtils.getColor(getContext(), ColorRes.corePresentationSubscriptionsGoldColor);

        PaintDrawable drawable;
        // A null level throws NullPointerException here, since switching on an enum calls
        // ordinal(). Any level without its own case reaches default, which uses the free colors
        // and the upgrade-status text.
        switch (subscriptionLevel) {
            case PRO: {
                setText(StringRes.pro_text);
                setTextColor(ColorUtils.getColor(getContext(), ColorRes.corePresentationSubscriptionsNotFreeTextColor));
                drawable = new PaintDrawable(proColor);
                break;
            }

            case EXTREME: {
                setText(StringRes.extreme_text);
                setTextColor(ColorUtils.getColor(getContext(), ColorRes.corePresentationSubscriptionsNotFreeTextColor));
                drawable = new PaintDrawable(extremeColor);
                break;
            }
            case GOLD: {
                setText(StringRes.gold_text);
                setTextColor(ColorUtils.getColor(getContext(), ColorRes.corePresentationSubscriptionsNotFreeTextColor));
                drawable = new PaintDrawable(goldColor);
                break;
            }
            default: {
                setText(StringRes.button_upgrade_status);
                setTextColor(freeTextColor);
                drawable = new PaintDrawable(freeColor);
            }
        }

        // The radius is 33 dp converted to pixels; it is applied after the switch so every branch
        // gets the same shape.
        drawable.setCornerRadius(ViewUtils.dpToPx(33.0F));
        setBackground(drawable);
    }
}
