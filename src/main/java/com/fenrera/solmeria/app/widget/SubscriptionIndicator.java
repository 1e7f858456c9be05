package com.fenrera.solmeria.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.app.util.ViewUtils;

/**
 * Label showing a user's subscription level (PRO, EXTREME, GOLD) in white text on a rounded
 * background of the level's colour; without a subscription it shows nothing.
 */
public class SubscriptionIndicator extends TextView {

	public SubscriptionIndicator(Context context) {
		this(context, null);
	}

	public SubscriptionIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SubscriptionIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setPadding(
				ViewUtils.dpToPx(10),
				ViewUtils.dpToPx(3),
				ViewUtils.dpToPx(10),
				ViewUtils.dpToPx(3));
		setTextColor(Color.WHITE);
	}

	public void setSubscriptionLevel(@NonNull Contact.Premium level) {
		int color;
		switch (level) {
			case PRO:
				setText(R.string.pro_text);
				color = ContextCompat.getColor(getContext(), R.color.solmeria_main_green);
				break;
			case EXTREME:
				setText(R.string.extreme_text);
				color = ContextCompat.getColor(getContext(), R.color.extreme_main);
				break;
			case GOLD:
				setText(R.string.gold_text);
				color = ContextCompat.getColor(getContext(), R.color.solmeria_main_gold);
				break;
			default:
				setText("");
				color = Color.TRANSPARENT;
				break;
		}

		PaintDrawable background = new PaintDrawable(color);
		background.setCornerRadius(ViewUtils.dpToPx(2));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(background);
		} else {
			setBackgroundDrawable(background);
		}
	}
}
