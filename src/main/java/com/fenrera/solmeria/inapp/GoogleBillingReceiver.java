/*
 * Turns the Market app's billing broadcasts into explicit intents for GoogleBillingService, so
 * that all billing work runs inside that service. State-change and response-code broadcasts are
 * forwarded with all of their extras. A notify broadcast is reduced to its single notification id,
 * wrapped in a one-element array under NOTIFY_IDS, because that is the form the service's
 * purchase-information handler reads.
 */
package com.fenrera.solmeria.inapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenrera.solmeria.app.BillingConstants;

public class GoogleBillingReceiver extends BroadcastReceiver {

    private static final String TAG = GoogleBillingReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            Intent intentStartService = new Intent(BillingConstants.BillingAction.VERIFY_PURCHASE);
            // setClass makes the intent explicit, so only GoogleBillingService receives it,
            // whatever action string it carries.
            intentStartService.setClass(context, GoogleBillingService.class);
            // Copying every extra keeps the inapp_signed_data and inapp_signature keys unchanged
            // for the service's verify handler.
            intentStartService.putExtras(intent);
            context.startService(intentStartService);
        } else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
            String notifyId = intent.getStringExtra("notification_id");
            Intent intentStartService = new Intent(BillingConstants.BillingAction.GET_PURCHASE_INFORMATION);
            intentStartService.setClass(context, GoogleBillingService.class);
            intentStartService.putExtra("NOTIFY_IDS", new String[] { notifyId });
            context.startService(intentStartService);
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            Intent intentStartService = new Intent(BillingConstants.BillingAction.RESPONSE_CODE);
            intentStartService.setClass(context, GoogleBillingService.class);
            intentStartService.putExtras(intent);
            context.startService(intentStartService);
        } else {
            // Any other action is only logged, and no service is started.
            Log.w(TAG, "unexpected action: " + action);
        }
    }
}
