/*
 * Lays out a RecyclerView grid whose column count comes from the free space divided by a fixed
 * column width. The instance path computes the span count once, on the first layout pass after
 * construction. It then reports the count to an optional listener and hands layout back to
 * GridLayoutManager. The static setupAutoFit does the same sum for any GridLayoutManager, from a
 * one-shot global layout callback on the RecyclerView.
 */
package com.fenrera.solmeria.app.utils.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import com.fenrera.solmeria.app.utils.ViewUtils;

public class GridAutoFitLayoutManager extends GridLayoutManager {

    private float columnWidth;
    /**
     * Only the constructor sets this, and the first computation clears it, so later size changes
     * do not recompute the span count.
     */
    private boolean pendingSpanCalculation = true;
    private OnSpanCountChangedListener spanCountListener;

    public GridAutoFitLayoutManager(Context context, float columnWidth) {
        super(context, 1);
        this.columnWidth = columnWidth;
        pendingSpanCalculation = true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A columnWidth of zero or less skips the sum and keeps the span count of 1 given to
        // super. Example: a width of 1080 with 16 px padding on each side gives 1048 / 300 = 3.49,
        // truncated to 3 columns. A width of 0 before measuring gives 0, which is raised to 1.
        if (pendingSpanCalculation && columnWidth > 0) {
            int totalSpace;
            if (getOrientation() == VERTICAL) {
                totalSpace = getWidth() - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = getHeight() - getPaddingTop() - getPaddingBottom();
            }
            setSpanCount(Math.max(1, (int) (totalSpace / columnWidth)));
            pendingSpanCalculation = false;

            // The listener gets the new count only on the pass that computed it, before super lays
            // out the children.
            if(spanCountListener != null) {
                spanCountListener.onSpanCountChanged(getSpanCount());
            }
        }
        super.onLayoutChildren(recycler, state);
    }

    public void setSpanCountListener(OnSpanCountChangedListener listener) {
        this.spanCountListener = listener;
    }

    public interface OnSpanCountChangedListener {
        public void onSpanCountChanged(int spaceCount);
    }

    /**
     * Set recycler view span count once in onGlobalLayoutListener.
     * @param recyclerView recycler view to lay out
     * @param gridLayoutManager grid layout manager of recycler view
     * @param columnWidthInPixels width of one column in pixels
     */
    public static void setupAutoFit(@NonNull final RecyclerView recyclerView,
                                    @NonNull final GridLayoutManager gridLayoutManager,
                                    final int columnWidthInPixels) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself first makes the callback run once; requestLayout then applies
                // the new span count.
                ViewUtils.removeOnGlobalLayoutListener(recyclerView, this);
                int spanCount = Math.max(1, (int) Math.floor((recyclerView.getMeasuredWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()) / columnWidthInPixels));
                gridLayoutManager.setSpanCount(spanCount);
                gridLayoutManager.requestLayout();
            }
        });
    }

}
