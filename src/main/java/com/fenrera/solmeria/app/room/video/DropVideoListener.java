/*
 * Forwards each drag event on a view to the fragment given at creation, and returns the fragment's
 * onDrag result as this listener's answer.
 */
package com.fenrera.solmeria.app.room.video;

import android.view.DragEvent;
import android.view.View;

final class DropVideoListener implements View.OnDragListener {
    private final DropVideoActionsFragment fragment;

    private DropVideoListener(DropVideoActionsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnDragListener create(DropVideoActionsFragment fragment) {
        return new DropVideoListener(fragment);
    }

    private static View.OnDragListener newListener(DropVideoActionsFragment fragment) {
        return new DropVideoListener(fragment);
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // If this returns false when a drag starts, Android stops sending this view events for
        // that drag.
        return fragment.onDrag(v, event);
    }
}
