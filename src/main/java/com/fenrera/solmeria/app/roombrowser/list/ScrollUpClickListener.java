/*
 * Click handler for the scroll-up button. It keeps the fragment and passes each click to the
 * fragment's package-private onScrollUpClicked.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import android.view.View;

final class ScrollUpClickListener implements View.OnClickListener {
    private final RoomListFragment fragment;

    private ScrollUpClickListener(RoomListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(RoomListFragment fragment) {
        return new ScrollUpClickListener(fragment);
    }

    @Override
    public void onClick(View p1) {
        fragment.onScrollUpClicked(p1);
    }
}
