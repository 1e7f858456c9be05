/*
 * Frame layout that carries a checked flag and exposes it as the checked drawable state, so
 * state-list backgrounds, colors and drawables on it follow setChecked and toggle.
 */
package com.belvinor.chat.assemble.presentation.marketplace.subscription;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CheckableFrameLayout extends FrameLayout implements Checkable {

    /**
     * Starts unchecked, and toggle also changes it through setChecked.
     */
    private boolean checked = false;

    public CheckableFrameLayout(@NonNull Context context) {
        super(context, null, 0);
    }

    public CheckableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CheckableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the checked state can be merged in without running past
        // the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, new int[]{android.R.attr.state_checked});
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // State is refreshed only on a real change; refreshDrawableState calls back into
        // onCreateDrawableState to rebuild the set.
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
