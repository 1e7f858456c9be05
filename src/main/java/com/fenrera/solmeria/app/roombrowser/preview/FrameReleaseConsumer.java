/*
 * Stateless, shared consumer that calls startVideo on each VideoFrame it receives; get always
 * returns the one instance created when the class loads.
 */
package com.fenrera.solmeria.app.roombrowser.preview;

import com.fenrera.solmeria.app.room.video.VideoFrame;

import java8.util.function.Consumer;

final class FrameReleaseConsumer implements Consumer<VideoFrame> {
    private static final FrameReleaseConsumer INSTANCE = new FrameReleaseConsumer();

    private FrameReleaseConsumer() {
    }

    public static Consumer<VideoFrame> get() {
        return INSTANCE;
    }

    @Override
    public void accept(VideoFrame frame) {
        frame.startVideo();
    }
}
