/*
 * Singleton Rx action that passes each emitted frame, cast to VideoFrame, to the static
 * VideoFrames.ViewCallbacks.selectFrame; it keeps no state, so one shared instance is enough.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import rx.functions.Action1;

final class FrameDisposer implements Action1 {

    private static final FrameDisposer INSTANCE = new FrameDisposer();

    public static Action1 getInstance() {
        return INSTANCE;
    }

    private FrameDisposer() {
        super();
    }

    @Override
    public void call(Object frame) {
        ViewCallbacks.selectFrame((VideoFrame) frame);
    }
}
