/*
 * Swipe-to-refresh callback that holds only the presenter and asks it to refresh each time the
 * user pulls the list down.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final RoomListPresenter presenter;

    private RefreshListener(RoomListPresenter presenter) {
        this.presenter = presenter;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(RoomListPresenter presenter) {
        return new RefreshListener(presenter);
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }
}
