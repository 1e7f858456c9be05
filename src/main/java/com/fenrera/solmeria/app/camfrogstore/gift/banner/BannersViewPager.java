package com.fenrera.solmeria.app.camfrogstore.gift.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the gift store's banner row (gift_store_banner layout); the pages are set by
 * BannerPagerController.
 */
public class BannersViewPager extends ViewPager {

    public BannersViewPager(Context context) {
        super(context);
    }

    public BannersViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
