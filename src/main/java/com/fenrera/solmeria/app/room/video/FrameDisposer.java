package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import d.d.c_2;

/**
 * Stateless singleton consumer that hands each frame to the static selectFrame callback.
 */
final class FrameDisposer implements c_2 {

    private static final FrameDisposer INSTANCE = new FrameDisposer();

    public static c_2 getInstance() {
        return INSTANCE;
    }

    private FrameDisposer() {
        super();
    }

    @Override
    public void a(Object frame) {
        ViewCallbacks.selectFrame((VideoFrame) frame);
    }
}
