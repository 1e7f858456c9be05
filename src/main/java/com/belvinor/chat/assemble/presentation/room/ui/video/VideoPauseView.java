/*
 * Builds a pause overlay in code: a full-size view filled with the theme's pause fade color, with
 * the pause icon centered on top in a wrap-content container. The background is added first, so
 * the icon is drawn above it. Nothing changes after construction, and the owner decides when it is
 * shown.
 */
package com.belvinor.chat.assemble.presentation.room.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belvinor.chat.assemble.R;
import com.belvinor.chat.uicommon.utils.ColorUtils;

// View responsible for showing pause overlay
public class VideoPauseView extends FrameLayout {

    public VideoPauseView(Context context) {
        this(context, null, 0);
    }

    public VideoPauseView(Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPauseView(Context context, @Nullable AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final View background = new View(getContext());
        final FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        background.setBackgroundColor(ColorUtils.getColor(context, R.attr.corePresentationRoomVideoPauseFadeColor));
        // The view alpha of 0.6 multiplies any alpha already in the theme color.
        background.setAlpha(0.6f);

        addView(background, backgroundParams);

        final FrameLayout container = new FrameLayout(getContext());

        final ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_pause));

        container.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
