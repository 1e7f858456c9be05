/*
 * Background service that consumes outstanding purchases. onCreate starts BillingHelper setup and
 * arms a latch with a count of one, which ServiceSetupListener releases through onIabSetupFinished
 * when setup reports response 0. An intent with ACTION_PROCESS_PURCHASES then waits on that latch,
 * queries the inventory, may post a verification notification and consumes each purchase found.
 * The helper lasts as long as the service and is disposed in onDestroy.
 */
package com.fenrera.solmeria.inappbilling;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.fenrera.solmeria.notification.NotificationSender;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Handles unfinished Google Play purchases in background*/
public class IabService extends IntentService {
    private static final String TAG = IabService.class.getSimpleName();
    public static final String ACTION_PROCESS_PURCHASES = "com.fenrera.solmeria.android.process_purchases";

    private BillingHelper helper;
    private CountDownLatch setupLatch;

    public IabService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setupLatch = new CountDownLatch(1);
        helper = new BillingHelper(this);
        helper.enableDebugLogging(false);
        helper.startSetup(ServiceSetupListener.create(this));
    }

    final void onIabSetupFinished(BillingResult result) {
        // Response 0 means the setup succeeded.
        if (result.getResponse() == 0) {
            // Any non-zero response leaves the latch at one, so processPendingPurchases times out
            // after two seconds and does nothing.
            setupLatch.countDown();
        }
    }

    @Override
    public void onDestroy() {
        helper.dispose();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // equalsIgnoreCase returns false for a null action, so such intents are ignored.
        if (ACTION_PROCESS_PURCHASES.equalsIgnoreCase(intent.getAction())) {
            processPendingPurchases();
        }
    }

    private void processPendingPurchases() {
        try {
            // onHandleIntent runs on the worker thread, so this wait blocks only that thread.
            boolean isReady = setupLatch.await(2L, TimeUnit.SECONDS);
            if (isReady) {
                final Inventory inventory = helper.queryInventory(true, (List) null);
                if (helper.needsProVerification()){
                    NotificationSender.sendVerifyProMessageNotification(this, helper.getPendingToken());
                }
                final List<Purchase> purchases = inventory.getAllPurchases();
                if (!purchases.isEmpty()) {
                    for (Purchase purchase : purchases) {
                        try {
                            // A failure to consume one purchase is logged, and the loop goes on
                            // with the rest.
                            helper.consume(purchase);
                        } catch (IabException e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }
            }
        } catch (InterruptedException | IabException | NullPointerException e) {
            // String.valueOf guards against a null exception message.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

}
