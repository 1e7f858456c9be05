/*
 * Click handler for a whole plan row. The adapter attaches it only to available plans with
 * content, and each click sends the stored plan back through the adapter to the same purchase
 * listener the buy button uses.
 */
package com.fenrera.solmeria.app.camfrogstore.subscription;

import android.view.View;

final class SubscribeClickListener implements View.OnClickListener {

    private final FeatureCompareAdapter adapter;
    private final SubscriptionPlan item;

    private SubscribeClickListener(FeatureCompareAdapter adapter, SubscriptionPlan item) {
        this.adapter = adapter;
        this.item = item;
    }

    public static View.OnClickListener create(FeatureCompareAdapter adapter,
                                              SubscriptionPlan item) {
        return new SubscribeClickListener(adapter, item);
    }

    @Override
    public void onClick(View view) {
        adapter.onSubscribeClick(item, view);
    }

}
