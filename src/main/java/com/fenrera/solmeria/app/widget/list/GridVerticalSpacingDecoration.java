package com.fenrera.solmeria.app.widget.list;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrera.solmeria.app.util.ViewUtils;

public class GridVerticalSpacingDecoration extends RecyclerView.ItemDecoration {

    private final float spacing;

    public GridVerticalSpacingDecoration(float spacingDp) {
        spacing = ViewUtils.dpToPx(spacingDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);

        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = gridLayoutManager.getSpanCount();

            // Offset = the configured spacing.
            int childHeight = (int) spacing;

            if (position >= 0 && position < spanCount) {
                outRect.top = childHeight;
            }

            outRect.bottom = childHeight;
        } else {
            throw new UnsupportedClassVersionError("Unsupported LayoutManager");
        }
    }
}
