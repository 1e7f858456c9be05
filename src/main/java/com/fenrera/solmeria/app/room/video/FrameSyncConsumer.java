package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import d.d.c_2;

/**
 * Consumer that binds the long-click handling on each emitted frame.
 */
final class FrameSyncConsumer implements c_2 {

    private final ViewCallbacks manager;

    private FrameSyncConsumer(ViewCallbacks manager) {
        this.manager = manager;
    }

    public static c_2 create(ViewCallbacks manager) {
        return new FrameSyncConsumer(manager);
    }

    @Override
    public void a(Object frame) {
        manager.bindLongClick((VideoFrame) frame);
    }
}
