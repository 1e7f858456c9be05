/*
 * An image view that can add a custom password drawable state to its standard drawable states, so
 * a state-list drawable can show a different icon in password mode. Calling setStatePassword
 * stores the flag and refreshes the drawable state. That refresh makes the framework call
 * onCreateDrawableState again, which merges the password state only while the flag is set.
 */
package com.belvinor.chat.authentication;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class AuthIconImageView extends AppCompatImageView {

    @NonNull private final int[] passwordStateSet = new int[] { R.attr.state_password };
    private boolean passwordState;

    public AuthIconImageView(Context context) {
        this(context, null, 0);
    }

    public AuthIconImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The incoming defStyleAttr is not passed on; every constructor path ends here and uses the
     * authInputIcon theme attribute as the default style.
     */
    public AuthIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, R.attr.authInputIcon);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        if (passwordState) {
            // Asks the superclass for extra slots so mergeDrawableStates has room to append the
            // password state to the returned array.
            drawableState = super.onCreateDrawableState(extraSpace + 2);
            mergeDrawableStates(drawableState, passwordStateSet);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }

        return drawableState;
    }

    /**
     * Setting the same value again still triggers a refresh; the icon updates on the next draw.
     */
    public void setStatePassword(boolean on) {
        passwordState = on;
        refreshDrawableState();
    }

}
