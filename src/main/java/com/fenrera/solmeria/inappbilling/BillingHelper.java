package com.fenrera.solmeria.inappbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (version 3) for IabService and the upgrade page.
 * Each purchase the service reports is verified by the server (Security.verify) before it counts.
 */
public class BillingHelper {
    private static final String TAG = BillingHelper.class.getSimpleName();

    private static final int API_VERSION = 3;
    /** The plans and coins are products that are consumed once the server has counted them. */
    private static final String ITEM_TYPE_INAPP = "inapp";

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
    @Nullable
    private ServiceConnection connection = null;
    @Nullable
    private IInAppBillingService service = null;
    private int requestCode;
    @Nullable
    private PurchaseFinishedListener purchaseListener = null;
    private boolean debugLogging = false;
    private boolean setupDone = false;
    private boolean disposed = false;
    @Nullable
    private String pendingToken = null;
    /** Text about purchases left unfinished by the store, for the user: the server's answer to one it did not verify. */
    @Nullable
    private String pendingPurchases = null;

    public BillingHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Binds the store's billing service; the listener gets the result once it is bound and has
     * said whether it supports in-app products.
     */
    public void startSetup(final SetupFinishedListener listener) {
        if (disposed) throw new IllegalStateException("BillingHelper was disposed of.");
        if (debugLogging) Log.d(TAG, "Starting in-app billing setup.");
        setupDone = false;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE;
                }
                setupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onSetupFinished(new BillingResult(response, setupDone ? "Setup successful."
                        : "Error checking for billing v3 support."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        final Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        if (debugLogging) Log.d(TAG, "Disposing.");
        setupDone = false;
        if (connection != null) context.unbindService(connection);
        connection = null;
        service = null;
        purchaseListener = null;
        disposed = true;
    }

    /**
     * The purchases that the server verifies, and with querySkuDetails the details of the owned
     * products and of moreSkus. Runs on the caller's thread (the server is asked).
     */
    public Inventory queryInventory(boolean querySkuDetails, @Nullable List moreSkus) throws IabException {
        checkSetupDone("queryInventory");
        final Inventory inventory = new Inventory();
        try {
            String continueToken = null;
            do {
                final Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP,
                        continueToken);
                final int response = getResponseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "getPurchases");
                final ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                final ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                for (int i = 0; data != null && i < data.size(); i++) {
                    final VerificationResult verification = Security.verify(data.get(i), signatures.get(i));
                    if (verification.isSuccess()) {
                        inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
                    } else if (verification.hasMessage()) {
                        pendingToken = verification.getMessage();
                    }
                }
                continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continueToken));

            if (querySkuDetails) {
                final ArrayList<String> skus = new ArrayList<>(inventory.getAllOwnedSkus());
                if (moreSkus != null) skus.addAll(moreSkus);
                if (!skus.isEmpty()) {
                    final Bundle query = new Bundle();
                    query.putStringArrayList("ITEM_ID_LIST", skus);
                    final Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(),
                            ITEM_TYPE_INAPP, query);
                    final int response = getResponseCode(details);
                    if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "getSkuDetails");
                    final ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
                    for (int i = 0; list != null && i < list.size(); i++) {
                        inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, list.get(i)));
                    }
                }
            }
        } catch (RemoteException e) {
            throw new IabException(BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE, "queryInventory", e);
        } catch (JSONException e) {
            throw new IabException(BILLING_RESPONSE_RESULT_ERROR, "queryInventory", e);
        }
        return inventory;
    }

    public void consume(Purchase purchase) throws IabException {
        checkSetupDone("consume");
        if (TextUtils.isEmpty(purchase.getToken())) {
            throw new IabException(BILLING_RESPONSE_RESULT_DEVELOPER_ERROR, purchase.getSku());
        }
        int response;
        try {
            response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
        } catch (RemoteException e) {
            throw new IabException(BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE, purchase.getSku(), e);
        }
        if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, purchase.getSku());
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
     * Starts buying the given product; the listener gets the result on the main thread, through
     * handleActivityResult when the store's purchase screen was shown.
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
        int response;
        try {
            final Bundle buy = helper.service.getBuyIntent(API_VERSION, helper.context.getPackageName(), sku,
                    ITEM_TYPE_INAPP, payload);
            response = getResponseCode(buy);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                final PendingIntent intent = buy.getParcelable("BUY_INTENT");
                helper.requestCode = requestCode;
                helper.purchaseListener = listener;
                activity.startIntentSenderForResult(intent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (RemoteException | IntentSender.SendIntentException e) {
            response = BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE;
        }
        if (listener != null) listener.onPurchaseFinished(new BillingResult(response, sku), null);
    }

    /**
     * True when the result belonged to a purchase flow of this helper. A purchase counts once the
     * server has verified it (on a worker thread); it is then consumed and handed to the listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null) {
            if (debugLogging) Log.d(TAG, "Activity result " + requestCode + " not for billing.");
            return false;
        }
        final PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        final int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : getResponseCode(data.getExtras());
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(resultCode == Activity.RESULT_CANCELED
                    ? BILLING_RESPONSE_RESULT_USER_CANCELED : response, null), null);
            return true;
        }
        final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        final String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final VerificationResult verification = Security.verify(purchaseData, signature);
            Purchase purchase = null;
            BillingResult result;
            if (!verification.isSuccess()) {
                if (verification.hasMessage()) pendingPurchases = verification.getMessage();
                result = new BillingResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase verification failed.");
            } else {
                try {
                    purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
                    consume(purchase);
                    result = new BillingResult(BILLING_RESPONSE_RESULT_OK, purchase.getSku());
                } catch (JSONException e) {
                    result = new BillingResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase verification failed.");
                } catch (IabException e) {
                    result = e.getResult();
                }
            }
            final Purchase bought = purchase;
            final BillingResult finished = result;
            handler.post(() -> listener.onPurchaseFinished(finished, bought));
        }).start();
        return true;
    }

    /** The response code of a billing answer; none means OK. */
    private static int getResponseCode(@Nullable Bundle bundle) {
        final Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        return code instanceof Number ? ((Number) code).intValue() : BILLING_RESPONSE_RESULT_OK;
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
