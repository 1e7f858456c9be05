package com.fenrera.solmeria.app.camfrogstore.gift.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fenrera.solmeria.app.camfrogstore.gift.BannerImageView;
import com.fenrera.solmeria.app.camfrogstore.gift.GiftStoreAdapter;
import com.fenrera.solmeria.common.struct.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the banner pager with one image per banner, moves it on by one page for each tick, and
 * tells the listener about taps and about the user dragging (pause) or letting go (resume).
 */
public class BannerPagerController {

    @NonNull
    private final BannersViewPager pager;
    @NonNull
    private final BannerAdapter adapter = new BannerAdapter();
    @Nullable
    private GiftStoreAdapter.Listener listener = null;

    public BannerPagerController(@NonNull BannersViewPager pager) {
        this.pager = pager;
        this.pager.setAdapter(adapter);
        this.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener == null) {
                    return;
                }
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    listener.onBannerPause();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    listener.onBannerResume();
                }
            }
        });
    }

    public void setPageListener(@Nullable GiftStoreAdapter.Listener listener) {
        this.listener = listener;
    }

    public void setBanners(@NonNull List<UserInfo> banners) {
        adapter.setBanners(banners);
    }

    /** Shows the next banner, going back to the first after the last one. */
    public void advancePage() {
        final int count = adapter.getCount();
        if (count > 1) {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @NonNull
        private final List<UserInfo> banners = new ArrayList<>();

        void setBanners(@NonNull List<UserInfo> items) {
            banners.clear();
            banners.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final UserInfo banner = banners.get(position);
            final BannerImageView image = new BannerImageView(container.getContext());
            image.loadImageById(banner.getId());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openBanner(banner);
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
