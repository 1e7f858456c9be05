/*
 * Rx action that appends each emitted frame to a list supplied by the caller, in emission order;
 * the caller owns the list, and a frame emitted twice is added twice.
 */
package com.fenrera.solmeria.app.room.video;

import rx.functions.Action1;

import java.util.List;

final class FrameListAddConsumer implements Action1 {

    private final List<VideoFrame> items;

    private FrameListAddConsumer(List<VideoFrame> items) {
        this.items = items;
    }

    public static Action1 create(List<VideoFrame> items) {
        return new FrameListAddConsumer(items);
    }

    @Override
    public void call(Object frame) {
        items.add((VideoFrame) frame);
    }
}
