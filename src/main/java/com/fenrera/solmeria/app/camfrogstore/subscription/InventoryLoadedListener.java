/*
 * Inventory query callback used when billing setup had already finished before a new subscription
 * list arrived. It keeps the list the query was started for and passes it, with the result and
 * inventory, to the presenter's onPlansRefreshed, which rebuilds the shown plans.
 */
package com.fenrera.solmeria.app.camfrogstore.subscription;

import java.util.List;

import com.fenrera.solmeria.inappbilling.BillingHelper;
import com.fenrera.solmeria.inappbilling.BillingResult;
import com.fenrera.solmeria.inappbilling.Inventory;

final class InventoryLoadedListener implements BillingHelper.QueryInventoryFinishedListener {

    private final SubscriptionPresenter presenter;
    /**
     * The same list object the presenter passed in; the inventory handling may remove entries from
     * it in place.
     */
    private final List items;

    private InventoryLoadedListener(SubscriptionPresenter presenter, List items) {
        this.presenter = presenter;
        this.items = items;
    }

    public static BillingHelper.QueryInventoryFinishedListener create(SubscriptionPresenter presenter,
                                                         List items) {
        return new InventoryLoadedListener(presenter, items);
    }

    @Override
    public void onQueryFinished(BillingResult result, Inventory inventory) {
        presenter.onPlansRefreshed(items, result, inventory);
    }

}
