/*
 * An image view that can add the custom state_password to its drawable state. setStatePassword
 * stores the flag and calls refreshDrawableState. That call makes the framework run
 * onCreateDrawableState again, which merges the extra state while the flag is on. A state-list
 * drawable on this view can then choose a different image for the password variant.
 */
package com.belvinor.chat.auth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class AuthIconImageView extends AppCompatImageView {

    private final int[] passwordStateSet = {R.attr.state_password};
    private boolean passwordMode;

    public AuthIconImageView(Context context) {
        this(context, null);
    }

    public AuthIconImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthIconImageView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (passwordMode) {
            // Asks the base class for extra slots beyond the caller's request, because
            // mergeDrawableStates writes into free slots after the existing states and needs room
            // to do so.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
            View.mergeDrawableStates(drawableState, passwordStateSet);
            return drawableState;
        }
        return super.onCreateDrawableState(extraSpace);
    }

    public void setStatePassword(boolean passwordMode) {
        this.passwordMode = passwordMode;
        // Without this refresh, the old drawable state would stay until some other state change.
        refreshDrawableState();
    }
}
