/*
 * Predicate over strings that fixes one frame and tests each candidate string through
 * VideoFrames.ViewCallbacks.nameMatches(frame, str), the reverse of the frame predicates that fix
 * a string.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import java8.util.function.Predicate;

final class FrameStringPredicate implements Predicate<String> {

    private final VideoFrame frame;

    private FrameStringPredicate(VideoFrame frame) {
        this.frame = frame;
    }

    public static Predicate<String> create(VideoFrame frame) {
        return new FrameStringPredicate(frame);
    }

    @Override
    public boolean test(String str) {
        return ViewCallbacks.nameMatches(frame, str);
    }
}
