/*
 * Passes each frame of a ValueAnimator to the bar presenter callback as a collapse-margin update,
 * keeping margin and height animations on separate listeners.
 */
package com.fenrera.solmeria.app.room.positive;

import android.animation.ValueAnimator;
import android.support.annotation.NonNull;

final class EventAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    @NonNull private final PositiveBarFragment.BarPresenterCallback presenterCallback;

    private EventAnimationListener(@NonNull final PositiveBarFragment.BarPresenterCallback presenterCallback) {
        this.presenterCallback = presenterCallback;
    }

    /**
     * Returns the listener interface; the private constructor leaves this factory as the only way
     * to build one, each call making a new instance.
     */
    public static ValueAnimator.AnimatorUpdateListener create(@NonNull final PositiveBarFragment.BarPresenterCallback presenterCallback) {
        return new EventAnimationListener(presenterCallback);
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        presenterCallback.onCollapseMarginUpdate(animation);
    }
}
