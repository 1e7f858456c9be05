/*
 * A linear layout that adds the custom state_error to its drawable state while its error flag is
 * set, so state-list backgrounds or tints under it can show an error look. setError stores the
 * flag and refreshes the drawable state. onCreateDrawableState always asks for one extra slot but
 * merges state_error only while the flag is set.
 */
package com.belvinor.chat.auth;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

public class ErrorLayout extends LinearLayoutCompat {

    private static final int[] ERROR_STATE_SET = {R.attr.state_error};

    private boolean error = false;

    public ErrorLayout(Context context) {
        super(context);
    }

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (error) {
            mergeDrawableStates(drawableState, ERROR_STATE_SET);
        }

        return drawableState;
    }

    public void setError(boolean error) {
        this.error = error;
        // Makes the framework rebuild the drawable state at once, so the appearance follows the
        // new flag.
        refreshDrawableState();
    }

    public boolean isError() {
        return this.error;
    }
}
