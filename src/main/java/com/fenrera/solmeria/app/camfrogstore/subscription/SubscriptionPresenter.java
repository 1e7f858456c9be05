/*
 * Loads subscription offers, merges them with store inventory and drives purchases for the
 * subscription screen. onLoad subscribes to the gift facade's stream, and each emitted list is
 * first shown as placeholder plans. With billing on, the presenter then either sets up billing and
 * queries inventory, or queries directly if setup has already run. Inventory results replace the
 * placeholders with priced plans and drop entries the store has no details for. The flags
 * setupDone and purchaseInProgress are shared across these callbacks; purchaseInProgress blocks
 * further purchases until onPurchaseFinished resets it.
 */
package com.fenrera.solmeria.app.camfrogstore.subscription;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import rx.Scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.json.JSONException;
import org.json.JSONObject;

import com.fenrera.solmeria.app.action.CartUrlOpener;
import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.d.facade.GiftFacade;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.inappbilling.BillingHelper;
import com.fenrera.solmeria.inappbilling.BillingResult;
import com.fenrera.solmeria.inappbilling.Inventory;
import com.fenrera.solmeria.inappbilling.Purchase;
import com.fenrera.solmeria.inappbilling.SkuDetails;
import com.fenrera.solmeria.service.listener.SubscriptionInfo;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.utils.AnalyticsTracker;
import com.fenrera.solmeria.utils.Base64Utils;

public class SubscriptionPresenter extends BasePresenter {

    private static final String TAG = SubscriptionPresenter.class.getSimpleName();

    private static final int TIMEOUT_MS = 10000;

    @NonNull
    private final SubscriptionView view;

    @NonNull
    private final GiftFacade productRepository;

    @NonNull
    private final ProfileFacade accountStore;

    @NonNull
    private final AnalyticsTracker tracker;

    @NonNull
    private final BillingHelper billingHelper;

    /**
     * True when Google Play is available; it chooses between in-app billing and a cart URL and
     * decides whether plans start loaded and available.
     */
    private final boolean useBilling;

    /**
     * Set when the first setup callback arrives, even on failure, so later lists query inventory
     * directly instead of running setup again.
     */
    private boolean setupDone = false;
    private boolean purchaseInProgress = false;

    public SubscriptionPresenter(@NonNull SubscriptionView view,
                                 @NonNull ConnectionHub hub,
                                 @NonNull Scheduler scheduler,
                                 @NonNull GiftFacade productRepository,
                                 @NonNull BillingHelper billingHelper,
                                 boolean useBilling,
                                 @NonNull ProfileFacade accountStore,
                                 @NonNull AnalyticsTracker tracker) {
        super(hub, scheduler);
        this.view = view;
        this.productRepository = productRepository;
        this.accountStore = accountStore;
        this.tracker = tracker;
        this.billingHelper = billingHelper;
        this.billingHelper.enableDebugLogging(false);
        this.useBilling = useBilling;
    }

    @Override
    public void start() {
        super.start();

        // Each screen start counts as one upgrade-screen view.
        tracker.trackUpgradeScreen();
    }

    public void release() {
        billingHelper.dispose();
    }

    @Override
    protected void onLoad() {
        super.onLoad();

        // Every list emitted by the notification stream reaches publishPlans through
        // SkuListCallback.
        subscribe(productRepository.getNotifications(), SkuListCallback.create(this));
    }

    void publishPlans(List<SubscriptionInfo> items) {
        // Plans appear at once from the server list; with billing on they are replaced when
        // inventory arrives, and without billing this first display is final.
        showPlans(items);
        if (useBilling) {
            queryInventory(items);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // When billing is off the helper is never asked and the result is false.
        return useBilling && billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void purchase(@NonNull SubscriptionPlan plan) {
        // Ignores further taps while a purchase is running, so two purchase flows cannot start at
        // once.
        if (purchaseInProgress) {
            return;
        }
        purchaseInProgress = true;
        tracker.trackSubscriptionSelected(plan);
        if (useBilling) {
            // Uses the same string form of the id as the SKU ids in queryInventory, so the
            // purchase targets the queried SKU.
            final String itemId = String.valueOf(plan.getId());
            billingHelper.launchPurchaseFlow(view.getHostActivity(), itemId, TIMEOUT_MS,
                    PurchaseResultListener.create(this, plan), buildPayload(itemId));
        } else {
            // Without billing, a purchase opens a cart URL for the plan.
            new CartUrlOpener().init(view.getContext(), plan.getId(), plan.getType(), plan.getTitle());
        }

    }

    void onPurchaseFinished(SubscriptionPlan item, BillingResult result, Purchase info) {
        purchaseInProgress = false;
        // Pending purchases are shown as an error message and cleared whatever this result is.
        if (billingHelper.hasPendingPurchases()) {
            view.showError(billingHelper.getPendingPurchases());
            billingHelper.clearPendingPurchases();
        }

        // A failure is only logged; the user sees nothing beyond any pending-purchase message.
        if (result.isFailure()) {
            Log.e(TAG, "Error: " + result.getMessage());
            return;
        } else {
            tracker.trackSubscriptionBought(item);
        }
    }

    /**
     * Checks run top to bottom: gold-or-higher may pick only GOLD; extreme-or-higher may pick GOLD
     * or EXTREME; everyone else may pick PRO, EXTREME or GOLD. A level that passes the first check
     * is never reached by the second, so an extreme member sees a PRO plan as not allowed.
     */
    private boolean isAllowed(@NonNull SubscriptionInfo.SubscriptionType type) {
        boolean allowed = false;

        MembershipLevel membership = accountStore.getStatus();
        if (membership.isGoldOrHigher()) {
            allowed = type == SubscriptionInfo.SubscriptionType.GOLD;
        } else if (membership.isExtremeOrHigher()) {
            allowed = type == SubscriptionInfo.SubscriptionType.GOLD ||
                    type == SubscriptionInfo.SubscriptionType.EXTREME;
        } else {
            allowed = type == SubscriptionInfo.SubscriptionType.PRO ||
                    type == SubscriptionInfo.SubscriptionType.EXTREME ||
                    type == SubscriptionInfo.SubscriptionType.GOLD;

        }

        return allowed;
    }

    @NonNull
    private String buildPayload(@NonNull String itemId) {
        String payload = "";
        final JSONObject object = new JSONObject();
        String username = accountStore.getAlias();
        String id0 = itemId + ":" + username + ":" + System.currentTimeMillis();
        String id1 = Base64Utils.encode(id0);
        try {
            object.put("user_name", Base64Utils.encode(username));
            object.put("uniq_id", Base64Utils.encode(id1));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        payload = object.toString();

        return payload;
    }

    private void queryInventory(@NonNull List<SubscriptionInfo> items) {
        // One SKU id per entry, in the same order as items.
        final List<String> ids = (List<String>) StreamSupport.stream(items)
                .map(SkuIdFunction.getInstance())
                .collect(Collectors.toList());

        // The first call runs setup and continues in onSetupFinished; later calls query directly
        // and the result goes to onPlansRefreshed.
        if (!setupDone) {
            billingHelper.startSetup(InventoryReadyListener.create(this, ids, items));
        } else {
            billingHelper.queryInventoryAsync(true, ids, InventoryLoadedListener.create(this, items));
        }
    }

    /**
     * Shared by SkuIdFunction and matching the id format used for purchases and inventory lookups.
     */
    static String idOf(SubscriptionInfo item) {
        return String.valueOf(item.getId());
    }

    void onSetupFinished(List<String> ids, List<SubscriptionInfo> items, BillingResult result) {
        // Marked done before the result is checked, so a failed setup is not retried when the next
        // list arrives.
        setupDone = true;
        if (result.isFailure()) {
            // The billing-unavailable dialog's OK button finishes the activity, and no inventory
            // query is made.
            view.showBillingUnavailable();
            Log.e(TAG, "Can't setup billing: " + result.getMessage());
            return;
        }

        billingHelper.queryInventoryAsync(true, ids, InventoryRefreshListener.create(this, items));
    }

    private void showPlans(@NonNull List<SubscriptionInfo> items) {
        // Placeholder plans from toItem, turned into feature items by FeatureItemFactory.
        final List<FeatureItem> featureItems = FeatureItemFactory.create(view.getContext(),
                (List) StreamSupport.stream(items).map(SubscriptionItemFunction.create(this)).collect(Collectors.toList()));
        view.showPlans(featureItems);
    }

    /**
     * Reached from the query made right after setup; handled the same way as a later refresh.
     */
    final void onPlansQueried(List<SubscriptionInfo> items, BillingResult result, Inventory inventory) {
        onInventoryReceived(items, result, inventory);
    }

    final void onPlansRefreshed(List<SubscriptionInfo> items, BillingResult result, Inventory inventory) {
        onInventoryReceived(items, result, inventory);
    }

    SubscriptionPlan toItem(SubscriptionInfo subscriptionInfo) {
        // With billing on, plans start unavailable and not loaded, so the adapter shows a spinner
        // and dims them until inventory arrives. Without billing they are loaded, and availability
        // follows isAllowed. Content is always true, so the title and price views are shown.
        boolean available = isAllowed(subscriptionInfo.getType()) && !useBilling;
        boolean loaded = !useBilling;
        boolean content = true;
        return new SubscriptionPlan(subscriptionInfo.getId(), subscriptionInfo.getType(),
                subscriptionInfo.getName(), subscriptionInfo.getLongitude(), subscriptionInfo.getLevel(),
                available, loaded, content);
    }

    private void onInventoryReceived(@NonNull List<SubscriptionInfo> subscriptions,
                                     @NonNull BillingResult result, @NonNull Inventory inventory) {
        // A failed query is only logged; processing goes on with whatever the inventory holds.
        if (result.isFailure()) {
            Log.e(TAG, "Can't receive inventory: " + result.getMessage());
        }
        inventory.clear();
        inventory.sort();
        final List<SubscriptionPlan> plans = new ArrayList<>();
        // Removal goes through the iterator so entries can be dropped while walking; the caller's
        // list is changed in place.
        final Iterator<SubscriptionInfo> iterator = subscriptions.iterator();
        while (iterator.hasNext()) {
            final SubscriptionInfo subscriptionInfo = iterator.next();
            final String itemId = String.valueOf(subscriptionInfo.getId());
            // Only entries with store details become plans, priced from those details. Each is
            // available only when not already purchased and allowed by membership, so a GOLD entry
            // already bought shows dimmed with no tap handlers.
            if (inventory.hasDetails(itemId)) {
                final boolean isPurchased = inventory.isPurchased(itemId);
                final SkuDetails details = inventory.getDetails(itemId);
                plans.add(new SubscriptionPlan(subscriptionInfo.getId(),
                        subscriptionInfo.getType(), details.getPrice(), subscriptionInfo.getLongitude(),
                        subscriptionInfo.getLevel(),
                        !isPurchased && isAllowed(subscriptionInfo.getType()), true, true));
            } else {
                // plans without store details are dropped from the list
                iterator.remove();
            }
        }

        // Replaces the placeholder plans shown earlier by showPlans.
        final List<FeatureItem> featureItems = FeatureItemFactory.create(view.getContext(), plans);
        view.showPlans(featureItems);
    }

    /**
     * Contract the fragment implements; the getContext it inherits from ContextProvider is used to
     * build feature items and the cart opener.
     */
    public interface SubscriptionView extends ContextProvider {

        @NonNull
        Activity getHostActivity();

        void showPlans(@NonNull List<FeatureItem> items);

        void showBillingUnavailable();

        void showError(@NonNull String message);

    }

}
