/*
 * Singleton Rx function that maps each frame, cast to VideoFrame, to the result of the static
 * VideoFrames.ViewCallbacks.hasFrame; being stateless, one instance is shared.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import rx.functions.Func1;

final class FrameKeyFunction implements Func1 {

    private static final FrameKeyFunction INSTANCE = new FrameKeyFunction();

    public static Func1 getInstance() {
        return INSTANCE;
    }

    private FrameKeyFunction() {
        super();
    }

    @Override
    public Object call(Object frame) {
        return ViewCallbacks.hasFrame((VideoFrame) frame);
    }
}
