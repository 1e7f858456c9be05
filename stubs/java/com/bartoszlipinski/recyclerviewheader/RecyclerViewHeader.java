// Stand-in for com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader (RecyclerViewHeader 1.x, not served),
// built on the served com.bartoszlipinski:recyclerviewheader2 2.0.1.
package com.bartoszlipinski.recyclerviewheader;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Header view that follows the scrolling of the RecyclerView it is attached to. The header must
 * already stand above the list in the layout (the 1.x "already aligned" case); the 2.x header
 * works only that way.
 */
public class RecyclerViewHeader extends com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader {

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param headerAlreadyAligned must be true: this stand-in does not move the header in the
     *                             view tree
     */
    public void attachTo(RecyclerView recycler, boolean headerAlreadyAligned) {
        if (!headerAlreadyAligned) {
            throw new UnsupportedOperationException("the header must already stand above the list in the layout");
        }
        attachTo(recycler);
    }
}
