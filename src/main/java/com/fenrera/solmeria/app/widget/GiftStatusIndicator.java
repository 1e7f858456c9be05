/*
 * Shows a user's gift status from a level and a value. A level from 1 to 5 shows the top-5
 * level-list drawable at that level. Otherwise, a value above 100 shows the gift level-list
 * drawable at that value. In every other case the view is set to GONE.
 */
package com.fenrera.solmeria.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.build.Styleables;

import java.util.Random;

public class GiftStatusIndicator extends ImageView {

	private int giftValue = 0;
	private int giftLevel = 0;

	public GiftStatusIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor the value is drawn at random from 101 to 1400 (nextInt(1300) gives
		// 0 to 1299, plus 101), so the preview always shows the gift icon.
		if (isInEditMode()){
			Random r = new Random();
			giftValue = r.nextInt(1300) + 101;
			giftLevel = 0;
		} else
		if (attrs != null && context != null) {
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.PagerStyleable.GiftStatusIndicator, 0, 0);
			try {
				// Index 0 of the styleable is the level and index 1 is the value, and both default
				// to 0, which hides the view.
				giftLevel = a.getInt(0, 0);
				giftValue = a.getInt(1, 0);
			} finally {
				a.recycle();
			}
		}
		updateVisibility();
	}

	public GiftStatusIndicator(final Context context) {
		this(context, null);
	}

	public GiftStatusIndicator(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void updateVisibility() {
		// Some examples: level 3 with value 50 shows the top-5 icon at level 3, level 0 with value
		// 250 shows the gift icon at level 250, and level 7 with value 80 is GONE.
		boolean isTop5 = giftLevel>0 && giftLevel <6;
		boolean isVisible = isTop5 || (giftValue > 100);
		setVisibility(isVisible ? VISIBLE : GONE);
		if(isVisible) {
			setImageResource(isTop5 ? R.drawable.level_list_top5 : R.drawable.level_list_gift);
			// The level chooses which item of the level-list drawable is drawn.
			setImageLevel(isTop5 ? giftLevel : giftValue);
		}
	}

	public void setGiftStatus(int level,int value) {
		giftValue = value;
		giftLevel = level;
		updateVisibility();
		invalidate();
		requestLayout();
	}
}
