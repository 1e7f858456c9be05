/*
 * Stateless, shared consumer that calls stopVideo on each VideoFrame it receives; get always
 * returns the one instance created when the class loads.
 */
package com.fenrera.solmeria.app.roombrowser.preview;

import com.fenrera.solmeria.app.room.video.VideoFrame;

import java8.util.function.Consumer;

final class FrameRecycleConsumer implements Consumer<VideoFrame> {
    private static final FrameRecycleConsumer INSTANCE = new FrameRecycleConsumer();

    private FrameRecycleConsumer() {
    }

    public static Consumer<VideoFrame> get() {
        return INSTANCE;
    }

    @Override
    public void accept(VideoFrame frame) {
        frame.stopVideo();
    }
}
