package com.fenrera.solmeria.app.room.video;

import android.view.View;

import d.d.o;

/**
 * Maps a frame to its parent view; the result is null when the frame is detached.
 */
final class FrameParentFunction implements o {

    private static final FrameParentFunction INSTANCE = new FrameParentFunction();

    public static o getInstance() {
        return INSTANCE;
    }

    private FrameParentFunction() {
        super();
    }

    @Override
    public Object a(Object frame) {
        return ((View) (VideoFrame) frame).getParent();
    }
}
