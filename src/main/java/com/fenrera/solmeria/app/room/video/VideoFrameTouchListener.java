/*
 * Touch listener holding one VideoFrame. It forwards each event, with the touched view, to the
 * static VideoFrame.handleFrameTouch and returns its result; under the OnTouchListener contract,
 * true marks the event as consumed.
 */
package com.fenrera.solmeria.app.room.video;

import android.view.MotionEvent;
import android.view.View;

final class VideoFrameTouchListener implements View.OnTouchListener {
    private final VideoFrame frame;

    private VideoFrameTouchListener(VideoFrame frame) {
        this.frame = frame;
    }

    private static View.OnTouchListener createDeferred(VideoFrame frame) {
        return new VideoFrameTouchListener(frame);
    }

    public static View.OnTouchListener create(VideoFrame frame) {
        return createDeferred(frame);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return VideoFrame.handleFrameTouch(frame, view, event);
    }
}
