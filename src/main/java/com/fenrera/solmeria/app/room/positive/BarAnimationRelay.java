/*
 * Passes each frame of a ValueAnimator to the bar presenter callback as a collapse-height update,
 * so the animator only needs a plain listener.
 */
package com.fenrera.solmeria.app.room.positive;

import android.animation.ValueAnimator;
import android.support.annotation.NonNull;

final class BarAnimationRelay implements ValueAnimator.AnimatorUpdateListener {

    @NonNull
    private final PositiveBarFragment.BarPresenterCallback presenterCallback;

    /**
     * The constructor is private, so instances come only from create, which hands them out typed
     * as the listener interface.
     */
    private BarAnimationRelay(
            @NonNull
            final PositiveBarFragment.BarPresenterCallback presenterCallback
    ) {
        this.presenterCallback = presenterCallback;
    }

    public static ValueAnimator.AnimatorUpdateListener create(
            @NonNull
            final PositiveBarFragment.BarPresenterCallback presenterCallback
    ) {
        return new BarAnimationRelay(presenterCallback);
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The whole animator goes to the callback, which reads the current animated value itself.
        presenterCallback.onCollapseHeightUpdate(animation);
    }
}
