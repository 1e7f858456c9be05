package com.belvinor.chat.components.details;

import android.content.Context;
import android.util.AttributeSet;

import com.belvinor.chat.components.R;
import com.belvinor.chat.components.image.LoadInfo;
import com.belvinor.chat.components.image.UrlImageView;
import com.belvinor.chat.imageloader.options.CacheStrategy;
import com.belvinor.chat.imageloader.options.LoadOptions;

/**
 * Image view that stays visible while it has something to show and hides itself when given empty
 * load info.
 */
public class CrownLevelIndicator extends UrlImageView {

    private final UrlImageView.LoadListener loadListener = new UrlImageView.LoadListener() {
        @Override
        public void onImageLoadFailed() {
        }

        @Override
        public void onImageLoaded() {
            // Setting visibility again after a successful load shows the view even if it was
            // hidden between the request and the callback.
            setVisibility(VISIBLE);
        }
    };

    public CrownLevelIndicator(Context context) {
        this(context, null);
    }

    public CrownLevelIndicator(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrownLevelIndicator(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Layout preview cannot load from the network, so a bundled drawable stands in.
        if (isInEditMode()) {
            setImageResource(R.drawable.achievement_level_12);
        }

        setAdjustViewBounds(true);
        setLoadListener(loadListener);
    }

    @Override
    public void setLoadInfo(final LoadInfo loadInfo) {
        // Every load through this entry point uses the DATA cache strategy.
        super.loadImageWithStrategy(loadInfo, CacheStrategy.DATA);
    }

    @Override
    @Deprecated
    public void loadImage(final LoadInfo loadInfo, final LoadOptions options) {
        // Empty load info hides the view instead of loading, so no stale or placeholder image is
        // shown.
        if (loadInfo.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            super.loadImage(loadInfo, options);
        }
    }

    @Override
    @Deprecated
    public void setUrl(final String url) {
        // URL loads also use the DATA cache strategy, matching setLoadInfo.
        super.loadUrl(url, CacheStrategy.DATA);
    }
}
