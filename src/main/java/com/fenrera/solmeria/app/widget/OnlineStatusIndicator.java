/*
 * Stacks a presence icon and a privacy icon in one frame, both centred and scaled to fit inside
 * it. The style attribute picks the icon size for every icon array: index 0 selects the small
 * variants and 1 the normal ones. setStatus swaps the presence icon, and setPrivacyVisible shows
 * or hides the privacy overlay, which starts out visible.
 */
package com.fenrera.solmeria.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.build.Styleables;

public class OnlineStatusIndicator extends FrameLayout {

	/**
	 * Index into every icon array. Only 0 and 1 are valid, and any other attribute value makes the
	 * array lookups throw ArrayIndexOutOfBoundsException.
	 */
	private int style = 0;
	private ImageView statusImage;
	private ImageView privacyImage;
	private int[] privacyIcons = {R.drawable.ic_privacy_small, R.drawable.ic_privacy_normal  };
	private int[] onlineIcons = {R.drawable.ic_online_small, R.drawable.ic_online_normal};
	private int[] awayIcons = {R.drawable.ic_away_small, R.drawable.ic_away_normal};
	private int[] busyIcons = {R.drawable.ic_busy_small, R.drawable.ic_busy_normal};
	private int[] invisibleIcons = {R.drawable.ic_invisible_small, R.drawable.ic_invisible_normal};


	public OnlineStatusIndicator(@NonNull Context context) {
		this(context, null);
	}

	public OnlineStatusIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OnlineStatusIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Read before initViews, because the initial icons depend on the style.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.PagerStyleable.OnlineStatusIndicator, defStyleAttr, 0);
		style = typedArray.getInteger(0,0);
		typedArray.recycle();
		initViews(context);
	}

	private void initViews(@NonNull Context context) {
		// One LayoutParams object is shared by both images, so both fill the frame and centre the
		// same way.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;

		statusImage = new ImageView(context);
		// The invisible icon is shown until setStatus is first called.
		statusImage.setImageResource(invisibleIcons[style]);
		statusImage.setLayoutParams(params);
		statusImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(statusImage);

		privacyImage = new ImageView(context);
		privacyImage.setImageResource(privacyIcons[style]);
		privacyImage.setLayoutParams(params);
		privacyImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Added second, so FrameLayout draws the privacy icon on top of the status icon.
		addView(privacyImage);
	}

	public void setPrivacyVisible(boolean visible){
		privacyImage.setVisibility(visible ? VISIBLE :  GONE);
	}

	public void setStatus(@NonNull Contact.Presence presence) {
		int iconRes = 0;
		switch (presence){
			case ONLINE:
				iconRes = onlineIcons[style];
				break;
			// OFFLINE and any presence not listed here share the invisible icon.
			case OFFLINE:
				iconRes = invisibleIcons[style];
				break;
			case BUSY:
				iconRes = busyIcons[style];
				break;
			case AWAY:
				iconRes = awayIcons[style];
				break;
			default:
				iconRes = invisibleIcons[style];
				break;
		}
		statusImage.setImageResource(iconRes);
	}

}
