/*
 * Long-click listener tied to one frame that asks VideoFrames.ViewCallbacks.canDrop(frame, view)
 * on each long click.
 */
package com.fenrera.solmeria.app.room.video;

import android.view.View;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

final class VideoLongClickListener implements View.OnLongClickListener {

    private final ViewCallbacks manager;
    private final VideoFrame frame;

    private VideoLongClickListener(ViewCallbacks manager, VideoFrame frame) {
        this.manager = manager;
        this.frame = frame;
    }

    public static View.OnLongClickListener create(ViewCallbacks manager, VideoFrame frame) {
        return new VideoLongClickListener(manager, frame);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true tells Android the long click was consumed, so no click follows.
        return manager.canDrop(frame, view);
    }
}
