/*
 * Checkable row made of a radio button inside an inner checkable layout, inflated into this view.
 * Checking the row passes the same checked value down to both inner views, so their state
 * selectors follow the row. The icon is held apart from the radio: setDrawable only stores it, and
 * refreshIcon puts it on the radio.
 */
package com.belvinor.chat.marketplace.subscription;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.belvinor.chat.marketplace.ResourceIds;
import com.belvinor.chat.uicommon.ViewUtils;

public class SubscriptionClip extends CheckableFrameLayout {
	@NonNull
	private ClipViews views;

	@Nullable
	private StateListDrawable iconDrawable;

	public SubscriptionClip(@NonNull Context context) {
		this(context, null, 0);
	}

	public SubscriptionClip(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SubscriptionClip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(ResourceIds.layout.subscriptions_clip_item, this, true);

		// Clickable, focusable and the child lookup are only set up outside the layout editor; in
		// a preview views is never assigned.
		if (!isInEditMode()) {
			setClickable(true);
			setFocusable(true);

			views = new ClipViews(layout);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		// super updates this view's own flag and drawable state, and the next two lines copy the
		// value to the inner children.
		super.setChecked(checked);
		views.layout.setChecked(checked);
		views.radio.setChecked(checked);
	}

	public void refreshIcon() {
		// The stored drawable goes in the end (right) slot at its intrinsic size; a null icon
		// clears that slot.
		views.radio.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null);
	}

	public void setTextColor(@NonNull ColorStateList colorList) {
		views.radio.setTextColor(colorList);
	}

	public void setDrawable(@NonNull StateListDrawable drawable) {
		// This only stores the icon; it is not shown until refreshIcon runs.
		iconDrawable = drawable;
	}

	public void setText(@StringRes int textResource) {
		views.radio.setText(textResource);
	}

	/**
	 * This holds the inner radio and checkable layout, found once in the inflated layout.
	 */
	private class ClipViews {
		@NonNull
		private final RadioButton radio;

		@NonNull
		private final CheckableFrameLayout layout;

		private ClipViews(@NonNull View layout) {
			radio = (RadioButton) ViewUtils.findView(layout, ResourceIds.id.subscriptions_clip_radio);
			this.layout = (CheckableFrameLayout) ViewUtils.findView(layout, ResourceIds.id.subscriptions_clip_layout);
		}
	}
}
