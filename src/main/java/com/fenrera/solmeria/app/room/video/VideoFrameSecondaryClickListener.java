/*
 * Click listener holding one VideoFrame; each click passes that frame and the clicked view to the
 * static VideoFrame.handleSecondaryClick. Callers can get one only through create.
 */
package com.fenrera.solmeria.app.room.video;

import android.view.View;

final class VideoFrameSecondaryClickListener implements View.OnClickListener {
    private final VideoFrame frame;

    private VideoFrameSecondaryClickListener(VideoFrame frame) {
        this.frame = frame;
    }

    private static View.OnClickListener createDeferred(VideoFrame frame) {
        return new VideoFrameSecondaryClickListener(frame);
    }

    public static View.OnClickListener create(VideoFrame frame) {
        return createDeferred(frame);
    }

    @Override
    public void onClick(View view) {
        VideoFrame.handleSecondaryClick(frame, view);
    }
}
