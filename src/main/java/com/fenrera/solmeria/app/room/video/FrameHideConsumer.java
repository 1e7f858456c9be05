/*
 * Singleton Rx action that passes each emitted frame, cast to VideoFrame, to the static
 * VideoFrames.ViewCallbacks.deselectFrame; it keeps no state, so one shared instance serves every
 * subscriber.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import rx.functions.Action1;

final class FrameHideConsumer implements Action1 {

    private static final FrameHideConsumer INSTANCE = new FrameHideConsumer();

    public static Action1 getInstance() {
        return INSTANCE;
    }

    private FrameHideConsumer() {
        super();
    }

    @Override
    public void call(Object frame) {
        ViewCallbacks.deselectFrame((VideoFrame) frame);
    }
}
