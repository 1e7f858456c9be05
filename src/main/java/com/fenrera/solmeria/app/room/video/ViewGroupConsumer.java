package com.fenrera.solmeria.app.room.video;

import android.view.ViewGroup;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import d.d.c_2;

/**
 * Consumer that attaches transitions to each emitted ViewGroup.
 */
final class ViewGroupConsumer implements c_2 {

    private final ViewCallbacks manager;

    private ViewGroupConsumer(ViewCallbacks manager) {
        this.manager = manager;
    }

    public static c_2 create(ViewCallbacks manager) {
        return new ViewGroupConsumer(manager);
    }

    @Override
    public void a(Object group) {
        manager.attachTransitions((ViewGroup) group);
    }
}
