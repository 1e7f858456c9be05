/*
 * Singleton function that maps a frame to its measured width in pixels; the frame must also be a
 * View, and the value comes from its last measure pass.
 */
package com.fenrera.solmeria.app.room.video;

import android.view.View;

import java8.util.function.Function;

final class MeasuredWidthFunction implements Function<VideoFrame, Integer> {

    private static final MeasuredWidthFunction INSTANCE = new MeasuredWidthFunction();

    public static Function<VideoFrame, Integer> getInstance() {
        return INSTANCE;
    }

    private MeasuredWidthFunction() {
        super();
    }

    @Override
    public Integer apply(VideoFrame view) {
        return ((View) view).getMeasuredWidth();
    }
}
