package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import d.d.c_2;

/**
 * Stateless singleton that passes each frame to deselectFrame.
 */
final class FrameHideConsumer implements c_2 {

    private static final FrameHideConsumer INSTANCE = new FrameHideConsumer();

    public static c_2 getInstance() {
        return INSTANCE;
    }

    private FrameHideConsumer() {
        super();
    }

    @Override
    public void a(Object frame) {
        ViewCallbacks.deselectFrame((VideoFrame) frame);
    }
}
