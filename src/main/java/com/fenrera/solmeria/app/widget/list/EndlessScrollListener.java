package com.fenrera.solmeria.app.widget.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final String logTag = EndlessScrollListener.class.getSimpleName();

    // Content height changes when new data added or removed.
    private int lastScrollRange = 0;
    private boolean pendingLoad = false;

    /**
     * Handles end-less load. Checks is the list scrolled to the bottom and invoke {@link #onLoadMore()}
     * when it is determined that client wants to load more data.
     *
     * @param recyclerView recycler view
     * @param dx           horizontal scroll that occurred
     * @param dy           vertical scroll that occurred
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        boolean canScrollUp = recyclerView.canScrollVertically(-1);

        if (!canScrollUp) {
            onTopReached();
        } else {
            boolean canScrollDown = recyclerView.canScrollVertically(1);

            if (!canScrollDown) {
                onBottomReached();
            } else {
                if (dy < 0) {
                    onScrollUp();
                } else if (dy > 0) {
                    onScrollDown();
                }
            }
        }

        checkLoadMore(recyclerView);
    }

    /**
     * Check if {@link #onLoadMore()} should be called to trigger lazy loading/request more data.
     *
     * @param recyclerView recycler view
     */
    public void checkLoadMore(@NonNull RecyclerView recyclerView) {
        int scrollRange = recyclerView.computeVerticalScrollRange();
        int scrollOffset = recyclerView.computeVerticalScrollOffset();

        if (lastScrollRange != scrollRange) {
            lastScrollRange = scrollRange;
            pendingLoad = true;
        }

        int recyclerHeight = recyclerView.getHeight();
        boolean nearBottom = (lastScrollRange - scrollOffset) < (recyclerHeight * 3.0);
        boolean contentFitsScreen = Math.abs(lastScrollRange - recyclerHeight) < (recyclerHeight / 5);

        if ((pendingLoad && nearBottom) || contentFitsScreen) {
            onLoadMore();
            pendingLoad = false;
        }
    }

    /**
     * When scrolled up.
     */
    public void onScrollUp() {
        // Override to react to scroll up.
    }

    /**
     * When scrolled down.
     */
    public void onScrollDown() {
        // Override to react to scroll down.
    }

    /**
     * When scrolled to the top of the list.
     */
    public void onTopReached() {
        // Override to react to top reached.
    }

    /**
     * When scrolled to the bottom of the list.
     */
    public void onBottomReached() {
        // Override to react to bottom reached.
    }

    /**
     * Should be overridden to request more data when there is a need.
     */
    public void onLoadMore() {
        // Request more data and update data set when completed.
    }
}
