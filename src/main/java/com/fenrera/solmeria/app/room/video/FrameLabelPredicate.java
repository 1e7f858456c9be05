/*
 * Predicate over frames that keeps a fixed label and defers each test to
 * VideoFrames.ViewCallbacks.equalsName(label, frame), for filtering a frame stream against that
 * one label.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import java8.util.function.Predicate;

final class FrameLabelPredicate implements Predicate<VideoFrame> {

    private final String label;

    private FrameLabelPredicate(String label) {
        this.label = label;
    }

    public static Predicate<VideoFrame> create(String label) {
        return new FrameLabelPredicate(label);
    }

    @Override
    public boolean test(VideoFrame frame) {
        return ViewCallbacks.equalsName(label, frame);
    }
}
