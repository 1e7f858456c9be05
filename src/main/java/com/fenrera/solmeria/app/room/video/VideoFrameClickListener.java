/*
 * Forwards each click on a view to the video frame given at creation by calling its onClick with
 * the clicked view.
 */
package com.fenrera.solmeria.app.room.video;

import android.view.View;

final class VideoFrameClickListener implements View.OnClickListener {
    private final VideoFrame videoFrame;

    private VideoFrameClickListener(VideoFrame videoFrame) {
        this.videoFrame = videoFrame;
    }

    /**
     * Hands back the plain listener interface, so creation goes through this factory rather than
     * the private constructor.
     */
    public static View.OnClickListener create(VideoFrame frame) {
        return new VideoFrameClickListener(frame);
    }

    private static View.OnClickListener newListener(VideoFrame frame) {
        return new VideoFrameClickListener(frame);
    }

    @Override
    public void onClick(View v) {
        videoFrame.onClick(v);
    }
}
