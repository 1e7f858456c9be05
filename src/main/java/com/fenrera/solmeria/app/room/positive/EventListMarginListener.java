/*
 * Relays each frame of the bar-expanding margin animator to
 * BarPresenterCallback.onExpandMarginUpdate, which writes the current int value as the event list
 * layout's top margin. expandBar attaches it.
 */
package com.fenrera.solmeria.app.room.positive;

import android.animation.ValueAnimator;

final class EventListMarginListener implements ValueAnimator.AnimatorUpdateListener {

    private final PositiveBarFragment.BarPresenterCallback presenterCallback;

    private EventListMarginListener(final PositiveBarFragment.BarPresenterCallback presenterCallback) {
        this.presenterCallback = presenterCallback;
    }

    public static ValueAnimator.AnimatorUpdateListener create(final PositiveBarFragment.BarPresenterCallback presenterCallback) {
        return new EventListMarginListener(presenterCallback);
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        presenterCallback.onExpandMarginUpdate(animation);
    }

}
