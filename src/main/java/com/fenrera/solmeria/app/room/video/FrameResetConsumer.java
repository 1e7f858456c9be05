/*
 * Singleton java8 Consumer that applies the static VideoFrames.ViewCallbacks.clearName to each
 * frame it accepts, for use in forEach passes over frame collections; being stateless, one
 * instance is shared.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import java8.util.function.Consumer;

final class FrameResetConsumer implements Consumer<VideoFrame> {

    private static final FrameResetConsumer INSTANCE = new FrameResetConsumer();

    public static Consumer<VideoFrame> getInstance() {
        return INSTANCE;
    }

    private FrameResetConsumer() {
        super();
    }

    @Override
    public void accept(VideoFrame frame) {
        ViewCallbacks.clearName(frame);
    }
}
