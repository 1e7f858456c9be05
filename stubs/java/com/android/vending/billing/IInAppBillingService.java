// Stand-in for com.android.vending.billing.IInAppBillingService, the in-app billing (version 3) AIDL interface of
// the Play store app, which is not served here: only the members that inappbilling/BillingHelper calls. A bound
// service that is not a local Stub (i.e. anything but a test's own Stub) answers every request with
// BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: nothing is ever paid.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A Stub of this process (a test's own) is used as it is; any other binder, or none, gets the
         * billing-unavailable answer.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            final IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new Unavailable(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Unavailable implements IInAppBillingService {

            /** BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE of the version 3 billing API. */
            private static final int BILLING_UNAVAILABLE = 3;

            private final IBinder binder;

            Unavailable(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return BILLING_UNAVAILABLE;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                return unavailable();
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                       String developerPayload) {
                return unavailable();
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                return unavailable();
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                return BILLING_UNAVAILABLE;
            }

            private static Bundle unavailable() {
                final Bundle response = new Bundle();
                response.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
                return response;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }
    }
}
