/*
 * Predicate over frames that keeps a fixed key and defers each test to
 * VideoFrames.ViewCallbacks.matchesName(key, frame), so stream filters can select frames by that
 * key.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import java8.util.function.Predicate;

final class FrameKeyPredicate implements Predicate<VideoFrame> {

    private final String key;

    private FrameKeyPredicate(String key) {
        this.key = key;
    }

    public static Predicate<VideoFrame> create(String key) {
        return new FrameKeyPredicate(key);
    }

    @Override
    public boolean test(VideoFrame frame) {
        return ViewCallbacks.matchesName(key, frame);
    }
}
