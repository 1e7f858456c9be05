package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import d.d.c_2;

/**
 * Forwards each emitted frame to the manager's addFrame, so the callbacks receive frames in
 * emission order.
 */
final class FrameManagerConsumer implements c_2 {

    private final ViewCallbacks manager;

    private FrameManagerConsumer(ViewCallbacks manager) {
        this.manager = manager;
    }

    public static c_2 create(ViewCallbacks manager) {
        return new FrameManagerConsumer(manager);
    }

    @Override
    public void a(Object frame) {
        manager.addFrame((VideoFrame) frame);
    }
}
