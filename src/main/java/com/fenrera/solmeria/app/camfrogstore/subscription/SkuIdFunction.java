/*
 * Stateless singleton that maps each subscription entry to its store SKU id, the string form of
 * its id, for the stream that builds the inventory query's id list.
 */
package com.fenrera.solmeria.app.camfrogstore.subscription;

import java8.util.function.Function;

import com.fenrera.solmeria.service.listener.SubscriptionInfo;

final class SkuIdFunction implements Function {

    private static final SkuIdFunction INSTANCE = new SkuIdFunction();

    private SkuIdFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object argument0) {
        // Any argument that is not a SubscriptionInfo fails this cast with a ClassCastException.
        final SubscriptionInfo item = (SubscriptionInfo) argument0;
        return SubscriptionPresenter.idOf(item);
    }

}
