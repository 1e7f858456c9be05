/*
 * Circular frame layout that shows a paused state: the constructor stacks a full-size dimming
 * overlay under a centered pause icon, and both are built in code.
 */
package com.fenrera.solmeria.app.room.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.layout.CircleFrameLayout;

public class VideoPauseView extends CircleFrameLayout {
    @NonNull
    private final View overlay;

    @NonNull
    private final FrameLayout iconHolder;

    public VideoPauseView(@NonNull Context context) {
        // The shorter constructors chain into the three-argument one, so every creation path
        // builds the same children.
        this(context, null, 0);
    }

    public VideoPauseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPauseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The overlay is added before the icon, so it sits beneath it; FrameLayout draws its
        // children in the order they were added.
        overlay = new View(getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        overlay.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.black));
        // Black at alpha 0.6 darkens whatever is behind this view while still letting it show
        // through.
        overlay.setAlpha(0.6f);
        this.addView(overlay, params);

        // The icon sits in its own holder, and both are centered at wrap-content size, so the
        // image keeps its drawable size instead of stretching over the circle.
        iconHolder = new FrameLayout(getContext());
        final ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_pause));
        iconHolder.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(iconHolder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
