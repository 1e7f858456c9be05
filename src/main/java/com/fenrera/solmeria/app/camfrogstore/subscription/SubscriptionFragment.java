/*
 * Screen that lists subscription plans in a ListView and leaves loading and purchasing to a
 * presenter. The presenter is created in onCreate, started in onStart and stopped in onStop, and
 * its billing helper is disposed in onDestroy. The adapter is created in onCreateView, so
 * showPlans calls depend on the view having been created first. A plan tap travels from the
 * adapter through FragmentPurchaseListener to onPurchase and then presenter.purchase. Results come
 * back through the SubscriptionView methods, and errors appear as alerts that cannot be cancelled.
 */
package com.fenrera.solmeria.app.camfrogstore.subscription;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.inappbilling.BillingHelper;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import java.util.List;

public class SubscriptionFragment extends Fragment
        implements SubscriptionPresenter.SubscriptionView {

    private static final String TAG = SubscriptionFragment.class.getSimpleName();

    private SubscriptionPresenter presenter;
    private FeatureCompareAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The last-but-one flag comes from Google Play availability; when it is false the
        // presenter opens a cart URL instead of in-app billing and marks plans as loaded from the
        // start.
        presenter = new SubscriptionPresenter(this, SessionManager.getInstance().getConnectionHub(), SessionManager.getInstance().getExecutor(),
                SessionManager.getInstance().getGiftFacade(), new BillingHelper(getContext()), AppUtils.isGooglePlayAvailable(getContext()),
                SessionManager.getInstance().getProfileFacade(), AnalyticsTracker.getInstance());
    }

    @Override
    public void onStart() {
        super.onStart();

        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        presenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposes the billing helper; the presenter is not used again after this.
        presenter.release();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final ListView root = (ListView) inflater.inflate(R.layout.subscriptions_framgent, container, false);
        // The adapter reports purchases to this fragment, not directly to the presenter.
        adapter = new FeatureCompareAdapter(getContext(), FragmentPurchaseListener.create(this));
        root.setAdapter(adapter);
        return root;
    }

    void onPurchase(SubscriptionPlan item) {
        presenter.purchase(item);
    }

    /**
     * The host activity must forward its onActivityResult here so billing can complete a purchase
     * flow; the result is false when billing is off or the helper did not handle the request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Activity getHostActivity() {
        // Used by the presenter as the activity that launches the billing purchase flow.
        return super.getActivity();
    }

    @Override
    public void showPlans(@NonNull List<FeatureItem> items) {
        adapter.setItems(items);
    }

    @Override
    public void showError(@NonNull String description) {
        final String message = description;

        showMessage(message);
    }

    void finishActivity(DialogInterface dialog, int which) {
        getActivity().finish();
    }

    @Override
    public void showBillingUnavailable() {
        // Pressing OK on this alert finishes the host activity.
        showAlertDialog(getString(R.string.billing_unavailable), FinishActivityClickListener.create(this));
    }

    void showMessage(@NonNull String message) {
        showAlertDialog(message, null);
    }

    void showAlertDialog(@NonNull String message, @Nullable DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setNeutralButton("OK", clickListener);
        // Back presses and outside taps do not dismiss the alert, so the OK listener, such as the
        // finish handler for billing errors, always runs.
        builder.setCancelable(false);
        builder.create().show();
        // Every alert is also logged at error level, including plain messages.
        Log.e(TAG, "Showing alert dialog: " + message);
    }

}
