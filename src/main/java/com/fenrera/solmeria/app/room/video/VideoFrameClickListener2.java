/*
 * Click listener holding one VideoFrame; each click passes that frame and the clicked view to the
 * static VideoFrame.handleFrameClick. Callers can get one only through create.
 */
package com.fenrera.solmeria.app.room.video;

import android.view.View;

final class VideoFrameClickListener2 implements View.OnClickListener {
    private final VideoFrame frame;

    private VideoFrameClickListener2(VideoFrame frame) {
        this.frame = frame;
    }

    private static View.OnClickListener createDeferred(VideoFrame frame) {
        return new VideoFrameClickListener2(frame);
    }

    public static View.OnClickListener create(VideoFrame frame) {
        return createDeferred(frame);
    }

    @Override
    public void onClick(View view) {
        VideoFrame.handleFrameClick(frame, view);
    }
}
