package com.fenrera.solmeria.app.widget.list;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);

        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            int spanCount = gridLayoutManager.getSpanCount();

            if (position >= 0 && position < spanCount) {
                // If it is in the first row, then add margin to the top.
                outRect.top = spacing;
            }

            if ((position + 1) % spanCount == 0) {
                // If it is the last element of the row, then add right margin.
                outRect.right = spacing;
                outRect.left = (int) Math.floor(spacing / 2f);
            } else if (position % spanCount == 0) {
                // If it is the first element of the row, then add left margin.
                outRect.left = spacing;
                outRect.right = (int) Math.floor(spacing / 2f);
            } else {
                // If it is in the middle (not the first and not the last), then make it fit
                // half of the spacing between two elements (since there are two elements next to it).
                outRect.left = (int) Math.floor(spacing / 2f);
                outRect.right = (int) Math.floor(spacing / 2f);
            }

            // Bottom spacing.
            outRect.bottom = spacing;
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            // No leading spacing for the first item in the adapter.
            if (parent.getChildAdapterPosition(view) != 0) {
                if (linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                    if (linearLayoutManager.getReverseLayout()) {
                        outRect.bottom = spacing;
                    } else {
                        outRect.top = spacing;
                    }
                } else {
                    if (linearLayoutManager.getReverseLayout()) {
                        outRect.right = spacing;
                    } else {
                        outRect.left = spacing;
                    }
                }
            }
        } else {
            throw new UnsupportedClassVersionError("Unsupported LayoutManager");
        }
    }
}
