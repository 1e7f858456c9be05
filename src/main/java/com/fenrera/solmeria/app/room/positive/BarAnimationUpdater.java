/*
 * Passes each frame of a ValueAnimator to the bar presenter callback as an expand-height update,
 * so the animator needs only a plain listener.
 */
package com.fenrera.solmeria.app.room.positive;

import android.animation.ValueAnimator;
import android.support.annotation.NonNull;

final class BarAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    @NonNull
    private final PositiveBarFragment.BarPresenterCallback presenterCallback;

    private BarAnimationUpdater(@NonNull final PositiveBarFragment.BarPresenterCallback presenterCallback) {
        this.presenterCallback = presenterCallback;
    }

    /**
     * Returns the listener interface rather than this class, and is the only way to build one
     * because the constructor is private.
     */
    public static ValueAnimator.AnimatorUpdateListener create(@NonNull final PositiveBarFragment.BarPresenterCallback presenterCallback) {
        return new BarAnimationUpdater(presenterCallback);
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        presenterCallback.onExpandHeightUpdate(animation);
    }
}
