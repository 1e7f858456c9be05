/*
 * Name row made of a text label with three optional images: an achievement image, a short-term
 * gift image and a subscription icon. The constructor inflates the layout into this frame and
 * looks up the children by id. Each setter then changes one child's visibility or its content, and
 * the two are set independently.
 */
package com.belvinor.chat.assemble.app.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.chat.assemble.app.util.DensityUtils;
import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.data.image.BlobImageView;
import com.belvinor.chat.domain.ImageInfo;

public class DisplayNameView extends FrameLayout {

	@NonNull
	private final AchievementImageView achievementImage;

	@NonNull
	private final BlobImageView sourceImage;

	@NonNull
	private final TextView nameText;

	@NonNull
	private final ImageView subscriptionIcon;

	public DisplayNameView(@NonNull Context context) {
		this(context, null);
	}

	public DisplayNameView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DisplayNameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// attachToRoot is true, so the inflated children become children of this frame.
		LayoutInflater.from(context).inflate(Resources2.Layouts.view_display_name, this, true);

		// The casts throw ClassCastException if the layout puts a different view type under these
		// ids.
		achievementImage = (AchievementImageView) DensityUtils.findView(this, Resources2.IdRes.gift_status);
		sourceImage = (BlobImageView) DensityUtils.findView(this, Resources2.IdRes.short_term_gift);
		nameText = (TextView) DensityUtils.findView(this, Resources2.IdRes.display_name);
		subscriptionIcon = (ImageView) DensityUtils.findView(this, Resources2.IdRes.subscription_icon);
	}

	/**
	 * The achievement image hides itself on a load error, so passing true here can be undone by a
	 * failed load.
	 */
	public void setAchievementVisible(boolean isVisible) {
		achievementImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setAchievementImage(@NonNull ImageInfo image) {
		// When this load reports any state other than ERROR, the achievement view turns visible,
		// even if setAchievementVisible(false) hid it.
		achievementImage.setImageInfo(image);
	}

	public void setShortTermGiftVisible(boolean isVisible) {
		sourceImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setShortTermGift(@NonNull ImageInfo image) {
		sourceImage.setImageInfo(image);
	}

	public void setText(@NonNull CharSequence text) {
		nameText.setText(text);
	}

	public void setTextColor(@ColorInt int color) {
		nameText.setTextColor(color);
	}

	public void setSubscriptionVisible(boolean isVisible) {
		subscriptionIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setSubscriptionIcon(@DrawableRes int iconRes) {
		subscriptionIcon.setImageResource(iconRes);
	}
}
