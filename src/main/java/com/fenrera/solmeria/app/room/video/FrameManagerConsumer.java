/*
 * Rx action that hands each emitted frame, cast to VideoFrame, to
 * RoomVideoPanel.ViewCallbacks.addFrame on the manager captured at creation, so a frame stream can
 * populate that manager.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.RoomVideoPanel.ViewCallbacks;

import rx.functions.Action1;

final class FrameManagerConsumer implements Action1 {

    private final ViewCallbacks manager;

    private FrameManagerConsumer(ViewCallbacks manager) {
        this.manager = manager;
    }

    public static Action1 create(ViewCallbacks manager) {
        return new FrameManagerConsumer(manager);
    }

    @Override
    public void call(Object frame) {
        manager.addFrame((VideoFrame) frame);
    }
}
