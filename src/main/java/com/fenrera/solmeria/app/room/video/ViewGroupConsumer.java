/*
 * Rx action that passes each emitted ViewGroup to VideoFrames.ViewCallbacks.attachTransitions on
 * the captured manager; a value that is not a ViewGroup fails the cast with ClassCastException.
 */
package com.fenrera.solmeria.app.room.video;

import android.view.ViewGroup;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import rx.functions.Action1;

final class ViewGroupConsumer implements Action1 {

    private final ViewCallbacks manager;

    private ViewGroupConsumer(ViewCallbacks manager) {
        this.manager = manager;
    }

    public static Action1 create(ViewCallbacks manager) {
        return new ViewGroupConsumer(manager);
    }

    @Override
    public void call(Object group) {
        manager.attachTransitions((ViewGroup) group);
    }
}
