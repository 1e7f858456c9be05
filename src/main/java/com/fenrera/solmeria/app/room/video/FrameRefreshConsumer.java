package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import d.d.c_2;

/**
 * Consumer that reattaches listeners to each frame emitted to it.
 */
final class FrameRefreshConsumer implements c_2 {

    private final ViewCallbacks manager;

    private FrameRefreshConsumer(ViewCallbacks manager) {
        this.manager = manager;
    }

    public static c_2 create(ViewCallbacks manager) {
        return new FrameRefreshConsumer(manager);
    }

    @Override
    public void a(Object frame) {
        manager.bindListeners((VideoFrame) frame);
    }
}
