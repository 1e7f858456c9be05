package com.belvinor.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belvinor.chat.R;
import com.belvinor.chat.imageloader.components.view.LoadState;

/**
 * View with opportunity to load achievement image from backend or from resource as any ImageView.
 * It is hidden when the image fails to load.
 */
public class AchievementImageView extends BlobImageView {

    public AchievementImageView(final Context context) {
        this(context, null, 0);
    }

    public AchievementImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AchievementImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLoadStateListener(this::onLoadStateChanged);

        if (isInEditMode()) {
            setImageResource(R.drawable.achievement_level_12);
        }
    }

    /**
     * Only ERROR hides the view; any other state, including loading, makes it visible again.
     */
    private void onLoadStateChanged(final LoadState state) {
        setVisibility(state == LoadState.ERROR ? GONE : VISIBLE);
    }
}
