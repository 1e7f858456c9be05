/*
 * Runs billing work off the main thread for two intent actions: one hands off to the backend
 * purchase manager, the other queries current purchases, may show a notification and consumes
 * every purchase found. Billing setup starts once when the service is created and opens a latch
 * only on success. Purchase processing waits on that latch before using the helper, and the helper
 * is disposed when the service is destroyed.
 */
package com.fenrera.solmeria.inappv3;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.fenrera.solmeria.billing.backend.BackendPurchaseManager;
import com.fenrera.solmeria.notification.NotificationHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class IabService extends IntentService {

	private static final String TAG = IabService.class.getSimpleName();

	public static final String ACTION_RETRIEVE_BACKEND_PURCHASES = "com.fenrera.solmeria.android.retrieve_backend_purchases";
	public static final String ACTION_PROCESS_PURCHASES = "com.fenrera.solmeria.android.process_purchases";

	private BillingHelper billingHelper;
	// Released once billing setup has succeeded
	private CountDownLatch setupLatch;

	public IabService() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setupLatch = new CountDownLatch(1);
		billingHelper = new BillingHelper(this);
		billingHelper.enableDebugLogging(false);
		billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
			@Override
			public void onSetupFinished(BillingResult result) {
				if (result.getResponseCode() == 0) {
					setupLatch.countDown();
				} else {
					Log.e(TAG, "Cannot set up billing system");
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		billingHelper.dispose();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		// Actions are compared ignoring case, and an intent with any other action, or with none,
		// is ignored.
		if (ACTION_PROCESS_PURCHASES.equalsIgnoreCase(action)) {
			processPurchases();
		} else if (ACTION_RETRIEVE_BACKEND_PURCHASES.equalsIgnoreCase(action)) {
			BackendPurchaseManager.getInstance().retrievePurchases();
		}
	}

	private void processPurchases() {
		try {
			// Waits at most two seconds for setup. If setup failed or is still running, the latch
			// stays closed and nothing is queried or consumed.
			if (setupLatch.await(2, TimeUnit.SECONDS)) {
				PurchaseInventory inventory = billingHelper.queryPurchases(true, null);
				if (billingHelper.shouldNotify()) {
					NotificationHelper.show(this, billingHelper.getNotificationText());
				}
				List<Purchase> purchases = inventory.getPurchases();
				if (!purchases.isEmpty()) {
					for (Purchase purchase : purchases) {
						// Each consume is guarded on its own, so one failing purchase does not
						// stop the rest from being consumed.
						try {
							billingHelper.consumePurchase(purchase);
						} catch (BillingException exc) {
							Log.e(TAG, exc.getMessage());
						}
					}
				}
			}
		} catch (InterruptedException exc) {
			exc.printStackTrace();
		} catch (BillingException exc) {
			exc.printStackTrace();
		} catch (NullPointerException exc) {
			exc.printStackTrace();
		}
	}
}
