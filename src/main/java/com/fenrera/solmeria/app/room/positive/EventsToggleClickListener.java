/*
 * Routes clicks on the events caption layout to PositiveBarFragment.onEventsCaptionClick, which
 * resumes the presenter; the listener is attached in onActivityCreated, after the presenter
 * exists.
 */
package com.fenrera.solmeria.app.room.positive;

import android.view.View;

final class EventsToggleClickListener implements View.OnClickListener {

    private final PositiveBarFragment fragment;

    private EventsToggleClickListener(final PositiveBarFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final PositiveBarFragment fragment) {
        return new EventsToggleClickListener(fragment);
    }

    @Override
    public void onClick(final View v) {
        fragment.onEventsCaptionClick(v);
    }

}
