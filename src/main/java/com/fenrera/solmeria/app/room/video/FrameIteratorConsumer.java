/*
 * Rx action that hands each emitted frame to VideoFrames.ViewCallbacks.fillFrame together with one
 * iterator fixed at creation.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import rx.functions.Action1;

import java.util.Iterator;

final class FrameIteratorConsumer implements Action1 {

    private final ViewCallbacks manager;
    /**
     * The same iterator goes to every call, so any elements fillFrame consumes for one frame are
     * gone for the frames that follow.
     */
    private final Iterator<VideoFrame> iterator;

    private FrameIteratorConsumer(ViewCallbacks manager, Iterator<VideoFrame> iterator) {
        this.manager = manager;
        this.iterator = iterator;
    }

    public static Action1 create(ViewCallbacks manager, Iterator<VideoFrame> iterator) {
        return new FrameIteratorConsumer(manager, iterator);
    }

    @Override
    public void call(Object frame) {
        manager.fillFrame(iterator, (VideoFrame) frame);
    }
}
