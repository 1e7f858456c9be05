package com.fenrera.solmeria.app.room.video;

import d.d.c_2;

import java.util.List;

/**
 * Appends each emitted frame to a caller-owned list; duplicates are kept.
 */
final class FrameListAddConsumer implements c_2 {

    private final List<VideoFrame> items;

    private FrameListAddConsumer(List<VideoFrame> items) {
        this.items = items;
    }

    public static c_2 create(List<VideoFrame> items) {
        return new FrameListAddConsumer(items);
    }

    @Override
    public void a(Object frame) {
        items.add((VideoFrame) frame);
    }
}
