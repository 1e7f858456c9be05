/*
 * A linear layout that adds a custom error drawable state to its standard drawable states, so
 * backgrounds and children that inherit its state can show error styling. setError stores the flag
 * and refreshes the drawable state, and onCreateDrawableState merges the error state only while
 * the flag is true.
 */
package com.belvinor.chat.authentication;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;

public class ErrorLayout extends LinearLayoutCompat {

    private static final int[] errorStateSet = new int[] { R.attr.state_error };

    private boolean error = false;

    public ErrorLayout(@NonNull Context context) {
        super(context);
    }

    public ErrorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved every time, even without an error, so the array can always
        // hold the merged error state.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (error) {
            mergeDrawableStates(drawableState, errorStateSet);
        }

        return drawableState;
    }

    public void setError(boolean error) {
        this.error = error;

        // Without this refresh the stored flag would change but the drawn state would stay stale
        // until some other state change.
        refreshDrawableState();
    }

    public boolean isError() {
        return error;
    }
}
