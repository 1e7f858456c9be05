/*
 * Forwards every drag event on a view to DropVideoActionsFragment.onReportDrag, whose boolean
 * becomes the drag listener's result that Android uses to decide whether the event was handled.
 */
package com.fenrera.solmeria.app.room.video;

import android.view.DragEvent;
import android.view.View;

final class VideoDragListener implements View.OnDragListener {

    private final DropVideoActionsFragment fragment;

    private VideoDragListener(DropVideoActionsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnDragListener create(DropVideoActionsFragment fragment) {
        return new VideoDragListener(fragment);
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        return fragment.onReportDrag(view, event);
    }
}
