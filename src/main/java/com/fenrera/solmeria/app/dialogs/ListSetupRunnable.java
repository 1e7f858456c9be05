/*
 * Defers OnlineStatusDialog.setupList by being posted to the list view, so the adapter and its
 * selection are applied on a later main-thread pass.
 */
package com.fenrera.solmeria.app.dialogs;

import android.support.v7.widget.ListViewCompat;

final class ListSetupRunnable implements Runnable {
    private final OnlineStatusDialog owner;
    private final ListViewCompat list;

    private ListSetupRunnable(OnlineStatusDialog owner, ListViewCompat list) {
        this.owner = owner;
        this.list = list;
    }

    public static Runnable create(OnlineStatusDialog owner, ListViewCompat list) {
        return new ListSetupRunnable(owner, list);
    }

    @Override
    public void run() {
        this.owner.setupList(this.list);
    }
}
