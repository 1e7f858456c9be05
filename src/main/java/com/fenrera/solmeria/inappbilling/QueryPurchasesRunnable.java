/*
 * Bundles a helper, an item list, both consume listeners and a Handler so that run() can hand them
 * to BillingHelper.consumeMulti on whatever thread executes it. The constructor takes the
 * multi-item listener before the Handler and the single-item listener last, which matches the
 * order consumeMulti receives them in. Built only through create and wrap.
 */
package com.fenrera.solmeria.inappbilling;

import android.os.Handler;

import java.util.List;

final class QueryPurchasesRunnable implements Runnable {

    private final BillingHelper helper;
    private final List items;
    /**
     * Both listeners are always passed on; this class does not choose between them.
     */
    private final BillingHelper.ConsumeMultiFinishedListener consumeMultiListener;
    /**
     * Only forwarded; nothing here posts to it.
     */
    private final Handler handler;
    private final BillingHelper.ConsumeFinishedListener consumeListener;

    private QueryPurchasesRunnable(BillingHelper helper,
                                   List items,
                                   BillingHelper.ConsumeMultiFinishedListener consumeMultiListener,
                                   Handler handler,
                                   BillingHelper.ConsumeFinishedListener consumeListener) {
        this.helper = helper;
        this.items = items;
        this.consumeMultiListener = consumeMultiListener;
        this.handler = handler;
        this.consumeListener = consumeListener;
    }

    public static Runnable create(BillingHelper helper,
                                  List items,
                                  BillingHelper.ConsumeMultiFinishedListener consumeMultiListener,
                                  Handler handler,
                                  BillingHelper.ConsumeFinishedListener consumeListener) {
        return wrap(helper, items, consumeMultiListener, handler, consumeListener);
    }

    private static Runnable wrap(BillingHelper helper,
                                 List items,
                                 BillingHelper.ConsumeMultiFinishedListener consumeMultiListener,
                                 Handler handler,
                                 BillingHelper.ConsumeFinishedListener consumeListener) {
        return new QueryPurchasesRunnable(helper, items, consumeMultiListener, handler, consumeListener);
    }

    @Override
    public void run() {
        // The argument order here is the one consumeMulti expects, and a mistake would not always
        // fail to compile, because both listener types are distinct but the list is raw.
        BillingHelper.consumeMulti(this.helper, this.items, this.consumeMultiListener, this.handler, this.consumeListener);
    }
}
