// Stand-in for com.android.vending.billing.IMarketBillingService, the in-app billing (version 2) AIDL interface
// of the Play store app, which is not served here. A bound service that is not a local Stub (i.e. anything
// but a test's own Stub) answers every request with RESULT_BILLING_UNAVAILABLE: nothing is ever paid.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {

    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A Stub of this process (a test's own) is used as it is; any other binder gets the
         * billing-unavailable answer.
         */
        public static IMarketBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMarketBillingService) {
                return (IMarketBillingService) local;
            }
            return new Unavailable(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Unavailable implements IMarketBillingService {

            /** RESPONSE_CODE of the version 2 billing API: billing is not available. */
            private static final int RESULT_BILLING_UNAVAILABLE = 3;

            private final IBinder binder;

            Unavailable(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public Bundle sendBillingRequest(Bundle request) {
                final Bundle response = new Bundle();
                response.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
                return response;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }
    }
}
