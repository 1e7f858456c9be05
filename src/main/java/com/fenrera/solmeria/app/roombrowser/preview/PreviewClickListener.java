/*
 * Click listener that forwards every click, along with the clicked view, to the FramePagerAdapter
 * given at creation; the constructor is private, so create is the only way to build one.
 */
package com.fenrera.solmeria.app.roombrowser.preview;

import android.view.View;

final class PreviewClickListener implements View.OnClickListener {
    private final ConnectedRoomPreview.FramePagerAdapter adapter;

    private PreviewClickListener(ConnectedRoomPreview.FramePagerAdapter adapter) {
        this.adapter = adapter;
    }

    public static View.OnClickListener create(ConnectedRoomPreview.FramePagerAdapter adapter) {
        return new PreviewClickListener(adapter);
    }

    @Override
    public void onClick(View v) {
        adapter.onFrameClicked(v);
    }
}
