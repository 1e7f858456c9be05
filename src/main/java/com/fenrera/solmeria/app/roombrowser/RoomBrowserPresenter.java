/*
 * Holds one flag, whether the clear action is shown, and drives the activity's menu from it:
 * setCategoryType sets the flag and invalidates the menu, and updateMenu applies the flag when the
 * menu is rebuilt.
 */
package com.fenrera.solmeria.app.roombrowser;

import android.view.Menu;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.PresenterLifecycle;
import com.fenrera.solmeria.app.d.facade.RoomListFacade;

public class RoomBrowserPresenter implements PresenterLifecycle {

    public RoomBrowserPresenter(final RoomBrowserView view, final RoomListFacade repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void start() {
        // nothing to do here
    }

    @Override
    public void stop() {
        // nothing to do here
    }

    public void clearHistory() {
        repository.refreshRooms();
    }

    public void setCategoryType(final int categoryType) {
        // Only category type 7 shows the clear action; for example, type 7 sets the flag to true
        // and type 2 sets it to false, and both rebuild the menu.
        showClearAction = categoryType == 7;
        view.invalidateOptionsMenu();
    }

    public void updateMenu(final Menu menu) {
        // The inflated menu must contain action_clear, since findItem returns null for a missing
        // id.
        menu.findItem(R.id.action_clear).setVisible(showClearAction);
    }

    private final RoomBrowserView view;
    private final RoomListFacade repository;
    private boolean showClearAction;
}
