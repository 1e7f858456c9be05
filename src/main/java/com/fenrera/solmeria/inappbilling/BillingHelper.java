package com.fenrera.solmeria.inappbilling;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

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

    private final Context context;
    private boolean debugLogging = false;
    private boolean setupDone = false;
    private boolean disposed = false;
    @Nullable
    private String pendingToken = null;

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
