/*
 * Singleton Rx function that maps each frame to its parent in the Android view tree; the frame
 * must also be a View, or the cast throws ClassCastException.
 */
package com.fenrera.solmeria.app.room.video;

import android.view.View;

import rx.functions.Func1;

final class FrameParentFunction implements Func1 {

    private static final FrameParentFunction INSTANCE = new FrameParentFunction();

    public static Func1 getInstance() {
        return INSTANCE;
    }

    private FrameParentFunction() {
        super();
    }

    @Override
    public Object call(Object frame) {
        return ((View) (VideoFrame) frame).getParent();
    }
}
