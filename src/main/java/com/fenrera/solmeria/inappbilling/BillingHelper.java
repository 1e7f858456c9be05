package com.fenrera.solmeria.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service for IabService. The billing service interface of
 * the store is not part of this build, so setup always ends with BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
 * and nothing is ever reported as bought: queries and consumes fail with an IabException.
 */
public class BillingHelper {
    private static final String TAG = BillingHelper.class.getSimpleName();

    // Billing response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final String[] RESPONSE_TEXTS = {
            "0:OK",
            "1:User Canceled",
            "2:Service Unavailable",
            "3:Billing Unavailable",
            "4:Item unavailable",
            "5:Developer Error",
            "6:Error",
            "7:Item Already Owned",
            "8:Item not owned"
    };

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public interface ConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<BillingResult> results);
    }

    private final Context context;
    private boolean debugLogging = false;
    private boolean setupDone = false;
    private boolean disposed = false;
    @Nullable
    private String pendingToken = null;
    /** Text about purchases left unfinished by the store, for the user; set by nothing while billing is unavailable. */
    @Nullable
    private String pendingPurchases = null;

    public BillingHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Reports the result to the listener at once: billing is unavailable in this build.
     */
    public void startSetup(SetupFinishedListener listener) {
        if (disposed) throw new IllegalStateException("BillingHelper was disposed of.");
        if (debugLogging) Log.d(TAG, "Starting in-app billing setup.");
        setupDone = false;
        listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing service unavailable on device."));
    }

    public void dispose() {
        if (debugLogging) Log.d(TAG, "Disposing.");
        setupDone = false;
        disposed = true;
    }

    public Inventory queryInventory(boolean querySkuDetails, @Nullable List moreSkus) throws IabException {
        checkSetupDone("queryInventory");
        return new Inventory();
    }

    public void consume(Purchase purchase) throws IabException {
        checkSetupDone("consume");
    }

    /**
     * Runs the inventory query on a worker thread; the listener is called on the caller's thread.
     */
    public void queryInventoryAsync(boolean querySkuDetails, @Nullable List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        final Handler handler = new Handler();
        new Thread(QueryInventoryRunnable.create(this, querySkuDetails, moreSkus, listener, handler)).start();
    }

    static void queryInventoryInBackground(BillingHelper helper, boolean querySkuDetails, List skus,
                                           QueryInventoryFinishedListener listener, Handler handler) {
        try {
            final Inventory inventory = helper.queryInventory(querySkuDetails, skus);
            handler.post(ReportSuccessRunnable.create(listener,
                    new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
        } catch (IabException e) {
            handler.post(ReportFailureRunnable.create(listener, e.getResult(), new Inventory()));
        }
    }

    /** The purchases alone, without listing details. */
    static void queryPurchases(BillingHelper helper, List skus, QueryInventoryFinishedListener listener,
                               Handler handler) {
        queryInventoryInBackground(helper, false, skus, listener, handler);
    }

    static void notifyInventoryResult(QueryInventoryFinishedListener listener, BillingResult result,
                                      Inventory inventory) {
        if (listener != null) listener.onQueryFinished(result, inventory);
    }

    static void notifyInventoryFailure(QueryInventoryFinishedListener listener, BillingResult result,
                                       Inventory inventory) {
        if (listener != null) listener.onQueryFinished(result, inventory);
    }

    /**
     * Consumes each purchase in turn; a failed consume gives its own result and the loop goes on.
     */
    static void consumeMulti(BillingHelper helper, List purchases, ConsumeMultiFinishedListener multiListener,
                             Handler handler, ConsumeFinishedListener singleListener) {
        final List<BillingResult> results = new ArrayList<>();
        for (Object item : purchases) {
            final Purchase purchase = (Purchase) item;
            try {
                helper.consume(purchase);
                results.add(new BillingResult(BILLING_RESPONSE_RESULT_OK, purchase.getSku()));
            } catch (IabException e) {
                results.add(e.getResult());
            }
        }
        if (singleListener != null) {
            handler.post(NotifyListRunnable.create(singleListener, purchases, results));
        }
        if (multiListener != null) {
            handler.post(NotifyConsumeRunnable.create(multiListener, purchases, results));
        }
    }

    static void notifyConsume(ConsumeFinishedListener listener, List purchases, List results) {
        listener.onConsumeFinished((Purchase) purchases.get(0), (BillingResult) results.get(0));
    }

    static void notifyConsumeMulti(ConsumeMultiFinishedListener listener, List purchases, List results) {
        listener.onConsumeMultiFinished(purchases, results);
    }

    /**
     * Starts buying the given product; the listener gets the result on the main thread. While
     * billing is unavailable it always gets a failure and no purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String payload) {
        new Handler(Looper.getMainLooper()).post(
                PurchaseFlowRunnable.create(this, sku, listener, payload, null, requestCode, activity));
    }

    static void launchPurchaseFlow(BillingHelper helper, String sku, PurchaseFinishedListener listener,
                                   String payload, String extraData, int requestCode, Activity activity) {
        try {
            helper.checkSetupDone("launchPurchaseFlow");
        } catch (IabException e) {
            if (listener != null) listener.onPurchaseFinished(e.getResult(), null);
            return;
        }
        // No store purchase intent is available in this build.
        if (listener != null) {
            listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, sku), null);
        }
    }

    /**
     * True when the result belonged to a purchase flow of this helper. No purchase intent is ever
     * started while billing is unavailable, so no result is taken.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (debugLogging) Log.d(TAG, "Activity result " + requestCode + " not for billing.");
        return false;
    }

    public boolean hasPendingPurchases() {
        return !TextUtils.isEmpty(pendingPurchases);
    }

    @Nullable
    public String getPendingPurchases() {
        return pendingPurchases;
    }

    public void clearPendingPurchases() {
        pendingPurchases = null;
    }

    /** True when a purchase of the pro level waits for the server to verify it. */
    public boolean needsProVerification() {
        return pendingToken != null;
    }

    @Nullable
    public String getPendingToken() {
        return pendingToken;
    }

    private void checkSetupDone(String operation) throws IabException {
        if (!setupDone) {
            Log.e(TAG, "Illegal state for operation (" + operation + "): billing helper is not set up.");
            throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, operation);
        }
    }

    /**
     * Returns a human-readable description for the given response code.
     */
    public static String getResponseString(int code) {
        if (code < 0 || code >= RESPONSE_TEXTS.length) {
            return String.valueOf(code) + ":Unknown";
        }
        return RESPONSE_TEXTS[code];
    }
}
