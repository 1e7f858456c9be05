package com.fenrera.solmeria.app.room.video;

import android.view.ViewGroup;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import d.d.o;

/**
 * Stateless singleton mapping a ViewGroup to the result of hasGroup.
 */
final class ViewGroupStateFunction implements o {

    private static final ViewGroupStateFunction INSTANCE = new ViewGroupStateFunction();

    public static o getInstance() {
        return INSTANCE;
    }

    private ViewGroupStateFunction() {
        super();
    }

    @Override
    public Object a(Object panel) {
        return ViewCallbacks.hasGroup((ViewGroup) panel);
    }
}
