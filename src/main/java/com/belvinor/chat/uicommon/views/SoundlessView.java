package com.belvinor.chat.uicommon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View without sounds
 */
public class SoundlessView extends View {
    public SoundlessView(Context context) {
        this(context, null, 0);
    }

    public SoundlessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundlessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clicks on this view play no sound effect, whatever the theme or attributes set.
        setSoundEffectsEnabled(false);
    }
}
