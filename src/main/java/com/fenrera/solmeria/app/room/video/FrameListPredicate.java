/*
 * Predicate over frames that defers each test to VideoFrames.ViewCallbacks.hasListMatch, passing
 * the list of strings captured at creation; the list is read at test time, so later changes to it
 * take effect.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import java.util.List;

import java8.util.function.Predicate;

final class FrameListPredicate implements Predicate<VideoFrame> {

    private final List<String> items;

    private FrameListPredicate(List<String> items) {
        this.items = items;
    }

    public static Predicate<VideoFrame> create(List<String> items) {
        return new FrameListPredicate(items);
    }

    @Override
    public boolean test(VideoFrame frame) {
        return ViewCallbacks.hasListMatch(items, frame);
    }
}
