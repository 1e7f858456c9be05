/*
 * Pager adapter that builds one StickerKeyboardContentView page per StickerPack and keeps a
 * TabLayout's tabs, icons and "new" badges in step with the pack list. Each page gets its own
 * StickerKeyboardAdapter, and page scroll and retry events are relayed to a StickerSetListener
 * along with throttled progress. The page for the pack flagged first is remembered through
 * presenter and contentView, so setStickerSets can refresh its stickers in place. Until
 * attachTabLayout is called, refreshTabs and selectTab do nothing.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenrera.solmeria.common.struct.StickerRef;

import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

public class StickerSetPagerAdapter extends PagerAdapter {

    @NonNull
    private final Context context;
    /**
     * Minimum number of milliseconds between progress events forwarded by notifyProgress;
     * StickerKeyboardView passes its maxHeight here.
     */
    private final int tabCount;

    /**
     * Replaced wholesale by setStickerSets; page count and tab count both follow its size.
     */
    @NonNull
    private List<StickerPack> stickerSets = new ArrayList<>();
    @Nullable
    private TabLayout tabLayout;
    @NonNull
    private StickerSetListener listener = new StickerSetListener.EmptyStickerSetListener();
    /**
     * Time of the last forwarded progress event; starting at 0 lets the first event through.
     */
    private long lastProgressTime = 0;

    /**
     * Grid adapter of the page whose pack is flagged first; when more than one such page is built,
     * the last one built wins.
     */
    @Nullable
    private StickerKeyboardAdapter presenter = null;
    @Nullable
    private StickerKeyboardContentView contentView = null;

    public StickerSetPagerAdapter(@NonNull Context context, int tabCount, @NonNull StickerSetListener listener) {
        this.context = context;
        this.tabCount = tabCount;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return stickerSets.size();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // A position past the end still gets a page, built without a pack, whose retry reports -1.
        StickerPack set = stickerSets.size() <= position ? null : stickerSets.get(position);
        final boolean setExists = set != null;
        final boolean isFirst = setExists && set.isFirst();
        final boolean isPremium = setExists && set.isPremium();
        final boolean isEmpty = !setExists || set.getStickers().isEmpty();

        final StickerKeyboardContentView rootView = new StickerKeyboardContentView(context);
        final StickerPack finalSet = set;
        rootView.setListener(new StickerKeyboardContentView.ContentRetryListener() {
            @Override
            public void onRetry() {
                // The page's pack order is sent as the set id, or -1 when the page has no pack.
                listener.onSetRetry(setExists ? finalSet.getOrder() : -1);
            }

            @Override
            public void onScrollUp() {
                listener.onShowRequested();
            }

            @Override
            public void onScrollDown() {
                listener.onHideRequested();
            }
        });

        if (setExists) {
            // Each page gets its own grid adapter, and only the first pack's adapter and view are
            // kept for later in-place refresh.
            final StickerKeyboardAdapter presenter = new StickerKeyboardAdapter(context);
            presenter.setSelectionListener(ForwardingLongListener.create(this));
            presenter.setStickers(set.getStickers());
            rootView.setAdapter(presenter);

            if (isFirst) {
                this.presenter = presenter;
                this.contentView = rootView;
            }
        }

        // The first pack with no stickers shows the empty view; otherwise a non-premium pack shows
        // the failure view, and a premium pack keeps the grid that setAdapter made visible. A page
        // with no pack is neither first nor premium, so it shows the failure view.
        if (isFirst && isEmpty) {
            rootView.showEmptyView();
        } else if (!isPremium) {
            rootView.showFailView();
        }

        collection.addView(rootView);
        return rootView;
    }

    final void notifyProgress(long downloadedBytes, long length) {
        long curTime = System.currentTimeMillis();
        // With tabCount 2999, events arriving within 2999 ms of the last forwarded one are dropped
        // rather than queued.
        if (curTime - lastProgressTime >= tabCount) {
            listener.onProgress(downloadedBytes, length);

            lastProgressTime = curTime;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a page matches when the two
        // are equal.
        return view.equals(object);
    }

    public int getSetId(int position) {
        // Returns the pack's order rather than its position, or -1 when the position is past the
        // end.
        return stickerSets.size() <= position ? -1 : stickerSets.get(position).getOrder();
    }

    public void setStickerSets(@NonNull List<StickerPack> sets) {
        // Only a change in count triggers a tab rebuild; a list of the same size with different
        // packs keeps the old tabs.
        boolean hasDifference = stickerSets.size() != sets.size();

        stickerSets = sets;
        // Pages are invalidated first; the kept first page is then refreshed in place below.
        notifyDataSetChanged();

        if (presenter != null && contentView != null && sets.size() > 0) {
            final Optional<StickerPack> firstOpt = StreamSupport.stream(sets)
                    .filter(FirstPackPredicate.get())
                    .findFirst();
            // The first pack found with isFirst set supplies the stickers, and the recorded page
            // is updated only when that list is non-empty, which also swaps its empty view for the
            // grid.
            if (firstOpt.isPresent()) {
                final List<StickerRef> stickers = firstOpt.get().getStickers();
                if (!stickers.isEmpty()) {
                    presenter.setStickers(stickers);
                    contentView.showRecycler();
                }
            }
        }

        if (hasDifference) {
            refreshTabs();
        }
    }

    public void attachTabLayout(@NonNull TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        refreshTabs();
    }

    private void refreshTabs() {
        if (tabLayout != null) {
            final int pageCount = stickerSets.size();
            // Clamps the selected tab into [0, pageCount - 1]: no selection (-1) becomes 0, and an
            // empty list gives -1, so the loop below adds nothing.
            final int position = Math.min(Math.max(tabLayout.getSelectedTabPosition(), 0), pageCount - 1);
            tabLayout.removeAllTabs();

            for (int i = 0; i < pageCount; i++) {
                final StickerPack set = stickerSets.get(i);
                final TabLayout.Tab tab = tabLayout.newTab();
                final boolean isSelected = position == i;

                final StickerKeyboardTabView tabView = new StickerKeyboardTabView(context);
                // The "new" badge is shown for packs whose isEnabled is true.
                tabView.setNewIndicatorVisible(set.isEnabled());

                if (set.isFirst()) {
                    // The first pack shows the recent-stickers icon instead of loading a sticker
                    // preview.
                    tabView.showRecentIcon();
                } else {
                    tabView.setPreviewSetId(set.getStickerId());
                }
                tab.setCustomView(tabView);
                // Selects only the clamped position, so the previous selection survives the
                // rebuild when it is still in range.
                tabLayout.addTab(tab, isSelected);
            }
        }
    }

    public void selectTab(int position) {
        if (tabLayout != null) {
            // position must be a valid index into stickerSets, because get throws otherwise;
            // onPageSelected only passes positions the pager shows.
            final StickerPack set = stickerSets.get(position);
            final TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) {
                final StickerKeyboardTabView tabView = (StickerKeyboardTabView) tab.getCustomView();
                if (tabView != null) {
                    // Selecting a tab clears its "new" badge and reloads the preview for every
                    // pack except the first.
                    tabView.setNewIndicatorVisible(false);
                    if (!set.isFirst()) {
                        tabView.setPreviewSetId(set.getStickerId());
                    }
                }
                // Sets the same custom view back on the tab, whether or not it was null.
                tab.setCustomView(tabView);
            }
        }
    }

    /**
     * Events that pages send up to the hosting view: a retry with the pack order, scroll-driven
     * show and hide requests, and progress.
     */
    protected interface StickerSetListener {
        void onSetRetry(int setId);

        void onShowRequested();

        void onHideRequested();

        void onProgress(long downloadedBytes, long length);

        class EmptyStickerSetListener implements StickerSetListener {
            @Override
            public void onSetRetry(int setId) {

            }

            @Override
            public void onShowRequested() {

            }

            @Override
            public void onHideRequested() {

            }

            @Override
            public void onProgress(long downloadedBytes, long length) {

            }
        }
    }
}
