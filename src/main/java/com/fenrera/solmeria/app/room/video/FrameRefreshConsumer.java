/*
 * Rx action that passes each emitted frame, cast to VideoFrame, to
 * RoomVideoPanel.ViewCallbacks.bindListeners on the captured manager, so listeners get bound as
 * frames arrive.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.RoomVideoPanel.ViewCallbacks;

import rx.functions.Action1;

final class FrameRefreshConsumer implements Action1 {

    private final ViewCallbacks manager;

    private FrameRefreshConsumer(ViewCallbacks manager) {
        this.manager = manager;
    }

    public static Action1 create(ViewCallbacks manager) {
        return new FrameRefreshConsumer(manager);
    }

    @Override
    public void call(Object frame) {
        manager.bindListeners((VideoFrame) frame);
    }
}
