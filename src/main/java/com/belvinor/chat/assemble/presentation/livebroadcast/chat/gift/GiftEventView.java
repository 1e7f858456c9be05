/*
 * Renders one gift event row: gift image, sender name with achievement, short-term gift and
 * subscription decorations, message text, and an optional combo counter. Every name and text
 * setter writes to two views, the shown one and a matching Space view. dispatchDraw reads the
 * Space views' measured widths as natural sizes and, while needsLayout is set, limits the shown
 * name's width so that name and text share the row. animateCombo pops the counter and, for a
 * running combo, also plays a ripple on a second label.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast.chat.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.app.util.DensityUtils;
import com.belvinor.chat.assemble.app.widget.DisplayNameView;
import com.belvinor.chat.data.image.BlobImageView;
import com.belvinor.chat.domain.ImageInfo;

import java.util.Locale;

public class GiftEventView extends RelativeLayout {
	/**
	 * Duration of the counter's grow step and of the ripple.
	 */
	private static final int DURATION_MS = 150;
	@NonNull private final BlobImageView giftImage;
	@NonNull private final DisplayNameView senderName;
	@NonNull private final TextView text;
	@NonNull private final View comboContainer;
	@NonNull private final TextView comboCount;
	/**
	 * Twin of senderName whose layout params this class never changes, so its measured width stays
	 * the name's full width, which dispatchDraw relies on.
	 */
	@NonNull private final DisplayNameView senderNameSpace;
	/**
	 * Twin of text, measured in dispatchDraw for the message's full width.
	 */
	@NonNull private final TextView textSpace;
	@NonNull private final View messageContainer;
	@NonNull private final TextView comboRipple;
	/**
	 * Starts true so the first draw fits the name; setMessage sets it again, and dispatchDraw
	 * clears it.
	 */
	private boolean needsLayout = true;

	public GiftEventView(@NonNull Context context) {
		this(context, null);
	}

	public GiftEventView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GiftEventView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(Resources2.LayoutRes.view_gift_event, this, true);

		giftImage = (BlobImageView) DensityUtils.findView(this, Resources2.IdRes.gift_event_view_gift_image);
		messageContainer = DensityUtils.findView(this, Resources2.IdRes.gift_event_view_message);
		senderName = (DisplayNameView) DensityUtils.findView(this, Resources2.IdRes.gift_event_view_sender_display_name);
		text = (TextView) DensityUtils.findView(this, Resources2.IdRes.gift_event_view_text);
		comboContainer = DensityUtils.findView(this, Resources2.IdRes.gift_event_view_combo);
		comboRipple = (TextView) DensityUtils.findView(this, Resources2.IdRes.gift_event_view_combo_ripple);
		comboCount = (TextView) DensityUtils.findView(this, Resources2.IdRes.gift_event_view_combo_count);

		senderNameSpace = (DisplayNameView) DensityUtils.findView(this, Resources2.IdRes.gift_event_view_sender_display_name_space);
		textSpace = (TextView) DensityUtils.findView(this, Resources2.IdRes.gift_event_view_text_space);
	}

	public void setGiftImage(@NonNull ImageInfo giftImage) {
		this.giftImage.setImageInfo(giftImage);
	}

	/**
	 * Toggles the achievement decoration on both name views, so the Space twin keeps the same
	 * width as the shown name.
	 */
	public void setNameBold(boolean visible) {
		senderName.setAchievementVisible(visible);
		senderNameSpace.setAchievementVisible(visible);
	}

	public void setAchievementImage(@NonNull ImageInfo achievementImage) {
		senderName.setAchievementImage(achievementImage);
		senderNameSpace.setAchievementImage(achievementImage);
	}

	/**
	 * Toggles the short-term gift decoration on both name views.
	 */
	public void setNameItalic(boolean visible) {
		senderName.setShortTermGiftVisible(visible);
		senderNameSpace.setShortTermGiftVisible(visible);
	}

	public void setShortTermGift(@NonNull ImageInfo imageInfo) {
		senderName.setShortTermGift(imageInfo);
		senderNameSpace.setShortTermGift(imageInfo);
	}

	public void setDisplayName(@NonNull CharSequence displayName) {
		senderName.setText(displayName);
		senderNameSpace.setText(displayName);
	}

	public void setDisplayNameColor(@ColorInt int color) {
		senderName.setTextColor(color);
		senderNameSpace.setTextColor(color);
	}

	/**
	 * Toggles the subscription decoration on both name views.
	 */
	public void setNameDimmed(boolean visible) {
		senderName.setSubscriptionVisible(visible);
		senderNameSpace.setSubscriptionVisible(visible);
	}

	public void setSubscriptionIcon(@DrawableRes int icon) {
		senderName.setSubscriptionIcon(icon);
		senderNameSpace.setSubscriptionIcon(icon);
	}

	public void setMessage(@NonNull String message) {
		text.setText(message);
		textSpace.setText(message);
		// Only a message change asks dispatchDraw for a new width fit.
		needsLayout = true;
	}

	public void setComboVisible(boolean visible) {
		comboContainer.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setComboCount(int count) {
		// Both labels get the same text in the default locale's digits; for example, a count of 3
		// gives "x3".
		comboCount.setText(String.format(Locale.getDefault(), "x%d", count));
		comboRipple.setText(String.format(Locale.getDefault(), "x%d", count));
	}

	/**
	 * For a new combo the count is written at once and grows from scale 0; for a running combo the
	 * old count grows from 1 while the ripple label swells to 1.4 and fades to 0.2. In both cases
	 * the counter reaches 1.2 over DURATION_MS, then the current count is written and the counter
	 * shrinks back to 1.
	 */
	public void animateCombo(boolean isNewCombo, int currentCount) {
		if (isNewCombo) {
			setComboCount(currentCount);
		}

		comboCount.setScaleX(isNewCombo ? 0 : 1);
		comboCount.setScaleY(isNewCombo ? 0 : 1);

		// The ripple is shown only for a running combo, and a new combo hides it.
		comboRipple.setVisibility(isNewCombo ? GONE : VISIBLE);

		comboCount.animate()
				.scaleX(1.2f)
				.scaleY(1.2f)
				.setDuration(DURATION_MS)
				.setInterpolator(new AccelerateDecelerateInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						setComboCount(currentCount);
						// Clearing the listener matters because ViewPropertyAnimator keeps it for
						// later animations; without this, the shrink's end would call this handler
						// again, and the handlers would keep restarting each other.
						comboCount.animate().setListener(null).scaleY(1).scaleX(1).start();
					}
				})
				.start();

		if (!isNewCombo) {
			comboRipple.animate().scaleX(1.4f).scaleY(1.4f).alpha(0.2f)
					.setDuration(DURATION_MS)
					.setInterpolator(new AccelerateDecelerateInterpolator())
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// Resetting scale and alpha leaves the ripple ready for the next combo
							// step.
							comboRipple.setScaleX(1);
							comboRipple.setScaleY(1);
							comboRipple.setAlpha(1f);
						}
					})
					.start();
		}
	}

	/**
	 * Ограничиваем ширину имени отправителя, если имя и текст
	 * не помещаются в сообщение.
	 * <p>
	 * Размеры дочерних view известны только после отрисовки, поэтому считаем их в dispatchDraw
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (needsLayout) {
			final MarginLayoutParams params = (MarginLayoutParams) messageContainer.getLayoutParams();
			int spaceLeft = params.leftMargin;
			int spaceRight = params.rightMargin;
			// The row's usable width is the parent's measured width minus the message container's
			// left and right margins.
			final int availableSpace = ((View) getParent()).getMeasuredWidth() - spaceLeft - spaceRight;

			int senderNameWidth = senderNameSpace.getMeasuredWidth();
			int textWidth = textSpace.getMeasuredWidth();

			// When both name and text are too long, each is limited to half of the usable space.
			int availableWidth = availableSpace / 2;

			LayoutParams senderNameLayoutParams = (LayoutParams) senderName.getLayoutParams();

			senderNameLayoutParams.width = LayoutParams.WRAP_CONTENT;
			int occupiedWidth = senderNameWidth + textWidth;
			// Example with a parent of 500 and margins of 10 each: availableSpace is 480 and half
			// is 240. A name of 300 and a text of 200 sum to 500, which is at least 480; the name
			// exceeds 240 but the text does not, so the name gets 480 − 200 = 280. With a text of
			// 300 both exceed 240, and the name gets 240. A name of 240 or less keeps wrap
			// content.
			if (occupiedWidth >= availableSpace) {
				if (senderNameWidth > availableWidth) {
					if (textWidth > availableWidth) {
						senderNameLayoutParams.width = availableWidth;
					} else {
						senderNameLayoutParams.width = availableSpace - textWidth;
					}
				}
			}
			// The width starts from wrap content each time, so a narrowed name widens again
			// after a shorter message.
			senderName.setLayoutParams(senderNameLayoutParams);
			// Cleared after the fit because setLayoutParams requests a new layout and draw;
			// without the flag, every draw would request another one.
			needsLayout = false;
		}
	}
}
