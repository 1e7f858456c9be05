/*
 * Sends in-app billing requests to the Market's remote billing service and routes the results back
 * to BillingManager. The receiver and other callers start this service with an action.
 * onStartCommand turns each action into a BillingRequest subclass, and enqueueRequest adds it to
 * the static pendingRequests queue. If the remote binder is already held, the queue is drained at
 * once. Otherwise the service binds, and onServiceConnected drains the queue. Each executed
 * request that gets a real request id waits in sentRequests until a RESPONSE_CODE intent with that
 * id arrives, and completeRequest then calls its handleResult. After draining, the service stops
 * itself with the highest start id it processed.
 */
package com.fenrera.solmeria.inapp;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.BillingConstants;
import com.fenrera.solmeria.app.BillingConstants.ResponseCode;
import com.android.vending.billing.IMarketBillingService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * This class sends messages to Android Market on behalf of the application by
 * connecting (binding) to the MarketBillingService.
 */
public class GoogleBillingService extends Service implements ServiceConnection {

    private static final String TAG = GoogleBillingService.class.getSimpleName();

    /**
     * The service connection to the remote MarketBillingService.
     */
    private static IMarketBillingService billingService;

    /**
     * A queue of requests waiting to be sent to the service.
     */
    private static LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();

    /**
     * Requests that were sent, keyed by request id, awaiting a response.
     */
    private static Map<Long, BillingRequest> sentRequests = new HashMap<Long, BillingRequest>();

    /**
     * The base class for all Market billing requests.
     */
    abstract class BillingRequest {

        private String packageName;
        /**
         * Filled by execute from REQUEST_ID, or set to NO_REQUEST_ID when that key is absent.
         * runPendingRequests uses it as the key in sentRequests, and completeRequest looks
         * requests up by it.
         */
        protected long requestId;
        /**
         * The start id that onStartCommand received for this request. runPendingRequests keeps the
         * largest one it ran and passes it to stopSelf.
         */
        protected int startId;
        protected String requestType;

        /**
         * The ID that the Market returns for failed requests.
         */
        public static final long NO_REQUEST_ID = -1L;

        /**
         * requestSubType becomes the BILLING_REQUEST value in createBundle, so each subclass fixes
         * its Market request type by what it passes here.
         */
        public BillingRequest(String packageName, int startId, String requestSubType) {
            this.requestType = requestSubType;
            this.packageName = packageName;
            this.startId = startId;
        }

        /**
         * Each billing request subclass can add custom parameters in this method.
         *
         * @param request the bundle enclosing the request parameters
         */
        protected abstract void addRequestParams(Bundle request);

        /**
         * Each billing request subclass can extract custom parameters from the
         * response.
         *
         * @param response the bundle enclosing a response
         */
        protected abstract void handleResponseBundle(Bundle response);

        /**
         * Each billing request subclass can handle response code.
         *
         * @param responseCode the response code, expected result, billing unavailable, etc.
         */
        protected abstract void handleResult(ResponseCode responseCode);

        /**
         * Returns the billing API version sent with each request.
         *
         * @return the API version to use
         */
        protected int getApiVersion() {
            return 1;
        }

        /**
         * Creates a bundle based on specific request params.
         *
         * @return request bundle with specific params
         */
        protected Bundle createBundle() {
            Bundle request = new Bundle();
            request.putString("BILLING_REQUEST", requestType);
            request.putInt("API_VERSION", getApiVersion());
            request.putString("PACKAGE_NAME", packageName);
            return request;
        }

        /**
         * Sends the request to the given service and handles the response bundle.
         *
         * @param billingService the service to send the request to.
         * @throws android.os.RemoteException on error to indicate that the request failed.
         */
        void execute(IMarketBillingService billingService) throws RemoteException {
            Bundle request = createBundle();
            // Subclass keys are added after the three common keys, so every request carries
            // BILLING_REQUEST, API_VERSION and PACKAGE_NAME plus its own parameters.
            addRequestParams(request);
            try {
                // A RemoteException from this call propagates to runPendingRequests, which logs it
                // and still drops the request from the queue.
                Bundle response = billingService.sendBillingRequest(request);
                requestId = response.getLong("REQUEST_ID", NO_REQUEST_ID);
                ResponseCode responseCode = ResponseCode.fromOrdinal(
                        response.getInt("RESPONSE_CODE"));
                // Subclasses read RESPONSE_CODE again themselves. This synchronous reply only
                // reports whether the request was accepted, and final outcomes come later through
                // handleResult.
                handleResponseBundle(response);
            } catch (NullPointerException ignored) {
            }
        }
    }

    /**
     * A request to determine whether the Market supports in-app billing.
     */
    class CheckBillingSupportedRequest extends BillingRequest {
        public CheckBillingSupportedRequest(String packageName, int startId) {
            super(packageName, startId, "CHECK_BILLING_SUPPORTED");
        }

        @Override
        protected void addRequestParams(Bundle request) {
            // No params for this call
        }

        @Override
        protected void handleResponseBundle(Bundle response) {
            // Only RESULT_OK marks billing as supported. Every other code, including unknown ones,
            // marks it unsupported, and the error and unknown cases also log.
            ResponseCode responseCode = ResponseCode.fromOrdinal(
                    response.getInt("RESPONSE_CODE"));
            switch (responseCode) {
            case RESULT_OK:
                BillingManager.getInstance().setBillingSupported(true);
                break;
            case RESULT_BILLING_UNAVAILABLE:
                BillingManager.getInstance().setBillingSupported(false);
                break;
            case RESULT_ERROR:
                Log.e(TAG, "Billing not supported due to general error");
                BillingManager.getInstance().setBillingSupported(false);
                break;
            case RESULT_DEVELOPER_ERROR:
                Log.e(TAG, "Billing not supported due to developer error");
                BillingManager.getInstance().setBillingSupported(false);
                break;
            default:
                Log.w(TAG, "Unexpected result code: " + responseCode);
                BillingManager.getInstance().setBillingSupported(false);
                break;
            }
        }

        @Override
        protected void handleResult(ResponseCode responseCode) {
        }
    }

    /**
     * A request to buy an item. The response includes a
     * {@link PendingIntent} that contains an intent to launch to purchase the item.
     * <p/>
     * We keep track of the requestID returned by the Market for each request so
     * that we can do bookkeeping when we receive an {@link android.content.Intent} for each purchase
     * response.
     */
    class PurchaseRequest extends BillingRequest {

        protected String itemId;
        protected String developerPayload;

        public PurchaseRequest(String packageName, int startId, String itemId, String developerPayload) {
            super(packageName, startId, "REQUEST_PURCHASE");
            this.itemId = itemId;
            this.developerPayload = developerPayload;
        }

        @Override
        protected void addRequestParams(Bundle request) {
            request.putString("ITEM_ID", itemId);
            // The payload key is sent only for a non-empty payload, so null and "" both leave
            // DEVELOPER_PAYLOAD out of the bundle.
            if (developerPayload != null && developerPayload.length() != 0) {
                request.putString("DEVELOPER_PAYLOAD", developerPayload);
            }
        }

        @Override
        protected void handleResponseBundle(Bundle response) {
            ResponseCode responseCode = ResponseCode.fromOrdinal(
                    response.getInt("RESPONSE_CODE"));
            switch (responseCode) {
            case RESULT_OK:
                // The request has succeeded. Send the pending intent returned
                // with the response so the UI can start it.
                PendingIntent pendingIntent = (PendingIntent)
                        response.getParcelable("PURCHASE_INTENT");
                // This only starts the purchase flow. Whether the item was bought is reported
                // later, when the matching RESPONSE_CODE intent reaches handleResult.
                BillingManager.getInstance().handlePurchaseIntent(pendingIntent);
                break;
            case RESULT_BILLING_UNAVAILABLE:
                // Billing is not available; mark it unsupported
                BillingManager.getInstance().setBillingSupported(false);
            // RESULT_BILLING_UNAVAILABLE has no break, so after marking billing unsupported it
            // also reaches this warning log.
            default:
                Log.w(TAG, "Unexpected result code: " + responseCode);
                break;
            case RESULT_ERROR:
                // An error occurred
                BillingManager.getInstance().onPurchaseFailed(itemId, developerPayload, getString(R.string.err_prch_failed));
                break;
            case RESULT_DEVELOPER_ERROR:
                // Wrong purchase request params
                BillingManager.getInstance().onPurchaseFailed(itemId, developerPayload, getString(R.string.err_purchase_developer_fault));
                break;
            }
        }

        @Override
        protected void handleResult(ResponseCode responseCode) {
            // Runs from completeRequest with the code from the RESPONSE_CODE intent. Cancellation
            // and unavailable items get their own BillingManager callbacks, and every other known
            // failure goes to onPurchaseFailed.
            switch (responseCode) {
                case RESULT_OK:
                    // Item was bought successfully
                    BillingManager.getInstance().onPurchaseCompleted(itemId, developerPayload);
                    break;
                case RESULT_BILLING_UNAVAILABLE:
                    // Purchase task is failed
                    BillingManager.getInstance().onPurchaseFailed(itemId, developerPayload, getString(R.string.err_prch_failed));
                    break;
                case RESULT_ERROR:
                    // An error occurred
                    BillingManager.getInstance().onPurchaseFailed(itemId, developerPayload, getString(R.string.err_prch_failed));
                    break;
                case RESULT_DEVELOPER_ERROR:
                    // Wrong purchase request params
                    BillingManager.getInstance().onPurchaseFailed(itemId, developerPayload, getString(R.string.err_prch_failed));
                    break;
                case RESULT_USER_CANCELED:
                    // User canceled the purchase
                    BillingManager.getInstance().onPurchaseCanceled(itemId, developerPayload);
                    break;
                case RESULT_ITEM_UNAVAILABLE:
                    // Item can not be sold
                    BillingManager.getInstance().onItemUnavailable(itemId, developerPayload);
                    break;
                case RESULT_SERVICE_UNAVAILABLE:
                    // Market service is unavailable
                    BillingManager.getInstance().onPurchaseFailed(itemId, developerPayload, getString(R.string.err_prch_market_unavailable));
                    break;
                default:
                   Log.w(TAG, "Unexpected result code: " + responseCode);
            }
        }
    }

    /**
     * A request to get the purchase information for purchases that were made.
     */
    class PurchaseInfoRequest extends BillingRequest {

        protected String[] notifyIds;
        /**
         * Taken from BillingManager.generateNonce in sendGetPurchaseInfo and sent with the request
         * under NONCE.
         */
        protected long nonce;

        public PurchaseInfoRequest(String packageName, int startId, String[] notifyIds, long nonce) {
            super(packageName, startId, "GET_PURCHASE_INFORMATION");
            this.notifyIds = notifyIds;
            this.nonce = nonce;
        }

        @Override
        protected void addRequestParams(Bundle request) {
            request.putStringArray("NOTIFY_IDS", notifyIds);
            request.putLong("NONCE", nonce);
        }

        /**
         * Nothing is read here. The signed purchase data reaches the service separately, through
         * the PURCHASE_STATE_CHANGED broadcast that the receiver turns into VERIFY_PURCHASE.
         */
        @Override
        protected void handleResponseBundle(Bundle response) {}

        @Override
        protected void handleResult(ResponseCode responseCode) {
        }
    }

    /**
     * A request to confirm that notifications were received for purchases that were made.
     */
    class ConfirmNotificationsRequest extends BillingRequest {

        protected String[] notifyIds;

        public ConfirmNotificationsRequest(String packageName, int startId, String[] notifyIds) {
            super(packageName, startId, "CONFIRM_NOTIFICATIONS");
            this.notifyIds = notifyIds;
        }

        @Override
        protected void addRequestParams(Bundle request) {
            // Sends back the notification ids that sendConfirmNotifications received. That method
            // has already rejected null and empty arrays.
            request.putStringArray("NOTIFY_IDS", notifyIds);
        }

        @Override
        protected void handleResponseBundle(Bundle response) {}

        @Override
        protected void handleResult(ResponseCode responseCode) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Binding at creation means the connection may already be up when the first command is
        // queued. If it is not, onServiceConnected drains the queue once it is.
        bindToBillingService();
    }

    @Override
    public void onDestroy() {
        // unbindService throws IllegalArgumentException when this instance is not bound, and that
        // exception is swallowed here.
        if (billingService != null) {
            try {
                unbindService(this);
            } catch (IllegalArgumentException ignored) {
            }
        }
        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service. It works only through
        // startService intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (BillingConstants.BillingAction.CHECK_BILLING_SUPPORTED.equals(action)) {
            sendCheckBillingSupported(startId);
        } else if (BillingConstants.BillingAction.REQUEST_PURCHASE.equals(action)) {
            sendPurchaseRequest(intent.getStringExtra("ITEM_ID"), startId, intent.getStringExtra("DEVELOPER_PAYLOAD"));
        } else if (BillingConstants.BillingAction.RESPONSE_CODE.equals(action)) {
            // A missing request_id gives -1. A missing response_code gives RESULT_ERROR's ordinal,
            // so that case is handled as an error.
            completeRequest(intent.getLongExtra("request_id", -1L),
                    ResponseCode.fromOrdinal(intent
                            .getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal())));
        } else if (BillingConstants.BillingAction.GET_PURCHASE_INFORMATION.equals(action)) {
            sendGetPurchaseInfo(startId, intent.getStringArrayExtra("NOTIFY_IDS"));
        } else if (BillingConstants.BillingAction.VERIFY_PURCHASE.equals(action)) {
            verifyPurchase(intent.getStringExtra("inapp_signed_data"), intent.getStringExtra("inapp_signature"));
        } else if (BillingConstants.BillingAction.CONFIRM_NOTIFICATIONS.equals(action)) {
            sendConfirmNotifications(startId, intent.getStringArrayExtra("NOTIFY_IDS"));
        } else {
            Log.w(TAG, "Unknown action: " + action);
        }
        // START_NOT_STICKY means the system does not restart the service with a null intent after
        // killing it, so a queued request lost that way is not replayed.
        return START_NOT_STICKY;
    }

    private void sendGetPurchaseInfo(int startId, String[] notifyIds) {
        // A fresh nonce is generated for every purchase-information request.
        long nonce = BillingManager.getInstance().generateNonce();
        enqueueRequest(new PurchaseInfoRequest(getPackageName(), startId, notifyIds, nonce));
    }

    private void sendConfirmNotifications(int startId, String[] notifyIds) {
        // A null or empty id array sends nothing and only logs.
        if (notifyIds == null || notifyIds.length == 0) {
            Log.w(TAG, "Nothing to confirm: " + notifyIds);
        } else {
            enqueueRequest(new ConfirmNotificationsRequest(getPackageName(), startId, notifyIds));
        }
    }

    private void verifyPurchase(String signedData, String signature) {
        // Verification is handed straight to BillingManager with this service as the context. It
        // is not queued and involves no remote call here.
        BillingManager.getInstance().verifyPurchase(this, signedData, signature);
    }

    /**
     * Checks if in-app billing is supported.
     */
    private void sendCheckBillingSupported(int startId) {
        enqueueRequest(new CheckBillingSupportedRequest(getPackageName(), startId));
    }

    /**
     * Requests that the given item be offered to the user for purchase.
     *
     * @param itemId the item's product identifier.
     */
    private void sendPurchaseRequest(String itemId, int startId, String developerPayload) {
        enqueueRequest(new PurchaseRequest(getPackageName(), startId, itemId, developerPayload));
    }

    /**
     * Completes a sent request by passing the response code to it.
     *
     * @param requestId the request ID from Android Market for the request
     * @param responseCode the response code from Android Market for the request
     */
    private void completeRequest(long requestId, ResponseCode responseCode) {
        // Only requests that received a real id were stored. An unknown id, such as the -1
        // default, is logged and ignored.
        BillingRequest request = sentRequests.get(requestId);
        if (request == null) {
            Log.w(TAG, "strange! missing request: " + requestId);
        } else if (request != null) {
            // Removing the entry before calling handleResult means a second RESPONSE_CODE with the
            // same id finds nothing and is only logged.
            sentRequests.remove(requestId);
            request.handleResult(responseCode);
        }
    }

    /**
     * Binds to the MarketBillingService so that requests can be sent to it.
     *
     * @return true if the bind succeeded; false otherwise
     */
    private boolean bindToBillingService() {
        try {
            // BIND_AUTO_CREATE starts the remote service if needed. A SecurityException, thrown
            // when binding is refused, is caught below and gives false.
            boolean bindResult = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND"),
                    this, // ServiceConnection.
                    Context.BIND_AUTO_CREATE);
            if (bindResult) {
                return true;
            } else {
                Log.e(TAG, "Could not bind to service.");
            }
        } catch (SecurityException e) {
            Log.e(TAG, "Security exception: " + e);
        }
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is wrapped in the AIDL interface and kept in a static field shared by all
        // instances, and then any requests queued while unbound are sent.
        billingService = IMarketBillingService.Stub.asInterface(service);
        runPendingRequests();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // With the field null, the next enqueueRequest or runPendingRequests call binds again
        // instead of sending.
        billingService = null;
    }

    /**
     * Queues a request and runs the queue if the service is bound, otherwise binds to it.
     */
    private void enqueueRequest(BillingRequest request) {
        // The request is always queued first, so a request added while unbound is kept until
        // onServiceConnected runs the queue.
        pendingRequests.add(request);
        if (billingService != null) {
            runPendingRequests();
        } else {
            bindToBillingService();
        }
    }

    private void runPendingRequests() {
        // -1 marks that no request ran in this pass, so stopSelf is not called.
        int maxStartId = -1;
        BillingRequest request;
        // peek leaves the request at the head until it has run, so it stays queued if the binder
        // is lost before it is sent.
        while ((request = pendingRequests.peek()) != null) {
            if (billingService != null) {
                try {
                    request.execute(billingService);
                    // Requests with NO_REQUEST_ID are not tracked, so no later RESPONSE_CODE can
                    // reach their handleResult.
                    if (request.requestId != BillingRequest.NO_REQUEST_ID) {
                        sentRequests.put(request.requestId, request);
                    }

                } catch (RemoteException e) {
                    Log.w(TAG, "Billing service crashed: ", e);
                }
                // The request is removed even after a RemoteException, so a failed send is dropped
                // and not retried.
                pendingRequests.remove();
                if (maxStartId < request.startId) {
                    maxStartId = request.startId;
                }
            } else {
                // The binder was lost mid-drain. The head request stays queued, and the drain
                // resumes from onServiceConnected after binding again.
                bindToBillingService();
                return;
            }
        }
        // No more requests to process, so the service can stop.
        if (maxStartId >= 0) {
            // stopSelf(int) stops the service only if no newer start id has arrived. For example,
            // if requests with start ids 3 and 5 ran but start id 6 is pending, the service keeps
            // running.
            stopSelf(maxStartId);
        }
    }
}
