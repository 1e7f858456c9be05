/*
 * FrameLayout that keeps a checked flag and shows it as android state_checked in its drawable
 * state, so state-list backgrounds and colors can react to it.
 */
package com.belvinor.chat.marketplace.subscription;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableFrameLayout extends FrameLayout implements Checkable {

	private boolean checked;

	public CheckableFrameLayout(@NonNull Context context) {
		super(context, (AttributeSet)null,  0);
		checked = false;
	}

	public CheckableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs,  0);
		checked = false;
	}

	public CheckableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		checked = false;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so mergeDrawableStates has room to add state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		// If unchecked, the reserved slot stays unused and no checked state is reported.
		if (checked) {
			mergeDrawableStates(drawableState, new int[] { android.R.attr.state_checked });
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean checked) {
		// The drawable state is only refreshed when the flag really changes, so repeated calls
		// with the same value cost nothing.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
