/*
 * LinearLayoutManager that reports it can scroll in neither direction. A RecyclerView using it
 * still lays out its items in a line but does not scroll them itself.
 */
package com.fenrera.solmeria.app.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class NonScrollableLinearLayoutManager extends LinearLayoutManager {

    public NonScrollableLinearLayoutManager(@NonNull final Context context) {
        super(context);
    }

    public NonScrollableLinearLayoutManager(@NonNull final Context context,
                                            final int orientation,
                                            final boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * This is the constructor RecyclerView calls when the layout manager is named in an XML
     * layout.
     */
    public NonScrollableLinearLayoutManager(@NonNull final Context context,
                                            final AttributeSet attrs,
                                            final int defStyleAttr,
                                            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both overrides return false whatever the orientation. RecyclerView checks them before it
     * acts on scroll gestures or scroll calls.
     */
    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
