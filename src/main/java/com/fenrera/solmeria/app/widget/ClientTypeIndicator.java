/*
 * Small label that marks a contact as a room or a bot, in white text on a rounded green
 * background. The constructor pads it by 10dp on the left and right and 3dp on the top and bottom.
 * setType sets the text and builds a fresh background on every call.
 */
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

public class ClientTypeIndicator extends TextView {

	public ClientTypeIndicator(Context context) {
		this(context, null);
	}

	public ClientTypeIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClientTypeIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setPadding(
				ViewUtils.dpToPx(10),
				ViewUtils.dpToPx(3),
				ViewUtils.dpToPx(10),
				ViewUtils.dpToPx(3));
	}

	public void setType(@NonNull Contact.Kind type) {
		setTextColor(Color.WHITE);
		switch (type) {
			case ROOM:
				setText(R.string.room);
				break;
			case BOT:
				setText(R.string.bot);
				break;
			// Any other kind leaves the previous text in place but still gets the white text and
			// green background.
			default:
				break;
		}

		// The colour is resolved through ContextCompat, so it works on every API level, and the
		// 2dp corner radius is converted to pixels.
		PaintDrawable background = new PaintDrawable(ContextCompat.getColor(getContext(), R.color.solmeria_main_green));
		background.setCornerRadius(ViewUtils.dpToPx(2));

		// setBackground exists only from API 16, so older devices use setBackgroundDrawable, which
		// takes the same drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(background);
		} else {
			setBackgroundDrawable(background);
		}
	}
}
