package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import d.d.o;

/**
 * Stateless singleton mapping each frame to the result of hasFrame.
 */
final class FrameKeyFunction implements o {

    private static final FrameKeyFunction INSTANCE = new FrameKeyFunction();

    public static o getInstance() {
        return INSTANCE;
    }

    private FrameKeyFunction() {
        super();
    }

    @Override
    public Object a(Object frame) {
        return ViewCallbacks.hasFrame((VideoFrame) frame);
    }
}
