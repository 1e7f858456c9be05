/*
 * Singleton Rx function that maps each emitted panel, cast to ViewGroup, to the result of the
 * static VideoFrames.ViewCallbacks.hasGroup; it keeps no state, so one instance is shared.
 */
package com.fenrera.solmeria.app.room.video;

import android.view.ViewGroup;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import rx.functions.Func1;

final class ViewGroupStateFunction implements Func1 {

    private static final ViewGroupStateFunction INSTANCE = new ViewGroupStateFunction();

    public static Func1 getInstance() {
        return INSTANCE;
    }

    private ViewGroupStateFunction() {
        super();
    }

    @Override
    public Object call(Object panel) {
        return ViewCallbacks.hasGroup((ViewGroup) panel);
    }
}
