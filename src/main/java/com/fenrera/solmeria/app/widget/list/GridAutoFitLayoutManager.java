package com.fenrera.solmeria.app.widget.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import com.fenrera.solmeria.app.util.AppUtils;

/**
 * A {@link GridLayoutManager} that automatically fits the number of items per row using a minimum
 * column width.
 * <p>
 * The size of each column will be equal, but may be larger or smaller than the size provided here,
 * depending on the width of the screen/column.
 */
public class GridAutoFitLayoutManager extends GridLayoutManager {

    private static final int DEFAULT_SPAN_COUNT = 1;

    /**
     * Minimum width of each column in pixels.
     */
    private final float minColumnWidth;

    /**
     * Whether the number of items per row needs to be updated.
     */
    private boolean needsSpanCountUpdate = true;

    private SpanCountListener spanCountListener;

    /**
     * @param context Context for layout to operate within.
     * @param minColumnWidth Minimum column width in pixels.
     */
    public GridAutoFitLayoutManager(@NonNull Context context, float minColumnWidth) {
        super(context, DEFAULT_SPAN_COUNT);
        this.minColumnWidth = minColumnWidth;
        needsSpanCountUpdate = true;
    }

    @Override
    public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        if (needsSpanCountUpdate && minColumnWidth > 0) {
            int availableWidth;
            if (getOrientation() == VERTICAL) {
                availableWidth = getWidth() - getPaddingRight() - getPaddingLeft();
            } else {
                availableWidth = getHeight() - getPaddingTop() - getPaddingBottom();
            }
            int spanCount = (int) Math.floor(availableWidth / minColumnWidth);
            spanCount = Math.max(spanCount, DEFAULT_SPAN_COUNT);
            setSpanCount(spanCount);
            needsSpanCountUpdate = false;

            if (spanCountListener != null) {
                spanCountListener.onSpanCountChanged(getSpanCount());
            }
        }

        super.onLayoutChildren(recycler, state);
    }

    public void setSpanCountListener(@NonNull SpanCountListener spanCountListener) {
        this.spanCountListener = spanCountListener;
    }

    /**
     * Update a grid layout's span count to fit as many items as possible into each row with a
     * granularity of {@code columnWidth}. This only calculates the initial span count.
     *
     * @param recyclerView a RecyclerView whose GridLayoutManager will have its span count set
     * @param gridLayoutManager the GridLayoutManager
     * @param columnWidth The minimum width of each column in pixels
     */
    public static void autoFitSpanCount(@NonNull final RecyclerView recyclerView,
                                        @NonNull final GridLayoutManager gridLayoutManager,
                                        final int columnWidth) {
        ViewTreeObserver observer = recyclerView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                AppUtils.removeLayoutListener(recyclerView, this);

                int totalWidth = recyclerView.getMeasuredWidth();
                int availableWidth = totalWidth - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
                int spanCount = (int) Math.floor(availableWidth / columnWidth);
                spanCount = Math.max(spanCount, DEFAULT_SPAN_COUNT);

                gridLayoutManager.setSpanCount(spanCount);
                gridLayoutManager.requestLayout();
            }
        });
    }

    public interface SpanCountListener {

        void onSpanCountChanged(int spanCount);
    }
}
