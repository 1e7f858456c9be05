/*
 * Lets the presenter request a menu rebuild, which the activity's own invalidateOptionsMenu
 * satisfies.
 */
package com.fenrera.solmeria.app.roombrowser;

import com.fenrera.solmeria.app.base.ContextProvider;

public interface RoomBrowserView extends ContextProvider {
    void invalidateOptionsMenu();
}
