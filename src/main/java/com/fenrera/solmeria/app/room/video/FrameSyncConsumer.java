/*
 * Rx action that passes each emitted frame, cast to VideoFrame, to
 * RoomVideoPanel.ViewCallbacks.bindLongClick on the captured manager, so long-click handling gets
 * bound as frames arrive.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.RoomVideoPanel.ViewCallbacks;

import rx.functions.Action1;

final class FrameSyncConsumer implements Action1 {

    private final ViewCallbacks manager;

    private FrameSyncConsumer(ViewCallbacks manager) {
        this.manager = manager;
    }

    public static Action1 create(ViewCallbacks manager) {
        return new FrameSyncConsumer(manager);
    }

    @Override
    public void call(Object frame) {
        manager.bindLongClick((VideoFrame) frame);
    }
}
