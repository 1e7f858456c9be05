/*
 * Shows a vertical profile panel with two lists of subscription features, the ones a
 * SubscriptionFeatureFilter reports as current for a ProStatus and the ones it reports as
 * available, plus a divider between them. The constructor inflates the layout into this view,
 * finds both RecyclerViews and the divider, and gives each list an adapter and a linear layout
 * manager. setProStatus fetches both lists and pushes them into the adapters. Clicks on the
 * available list go from its adapter through onFeatureClicked to the listener installed with
 * setListener.
 */
package com.belvinor.chat.assemble.presentation.profile.my.subscription;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.chat.assemble.AppResources;
import com.belvinor.chat.assemble.presentation.marketplace.subscription.SubscriptionFeature;
import com.belvinor.chat.assemble.presentation.marketplace.subscription.SubscriptionFeatureSource;
import com.belvinor.chat.domain.userinfo.ProStatus;
import com.belvinor.chat.uicommon.util.ColorUtils;

import java.util.List;

public class UpgradeProfileView extends LinearLayoutCompat {

    // -------------------------------------------------------------------------
    // INTERFACE
    // -------------------------------------------------------------------------
    public interface OnSubscriptionFeatureClickListener {
        /**
         * Called with the feature of a tapped row in the available list; the current list's
         * adapter is built without a click callback.
         */
        void onSubscriptionFeatureClicked(@NonNull SubscriptionFeature feature);
    }

    // -------------------------------------------------------------------------
    // MEMBERS
    // -------------------------------------------------------------------------
    private OnSubscriptionFeatureClickListener listener = UpgradeProfileView::ignoreFeatureClick;

    private final RecyclerView availableRecycler;
    private final RecyclerView currentRecycler;

    private final View divider;

    /**
     * Both adapters stay null in the layout editor preview, because setupRecyclers returns early
     * there, so setProStatus is only usable at runtime.
     */
    private SubscriptionFeatureAdapter availableAdapter;
    private CurrentFeaturesAdapter currentAdapter;

    // -------------------------------------------------------------------------
    // CONSTRUCTOR
    // -------------------------------------------------------------------------
    public UpgradeProfileView(@NonNull Context context) {
        this(context, null);
    }

    public UpgradeProfileView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeProfileView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true adds the layout's children to this view, which is why
        // findViewById on this view works straight after.
        LayoutInflater.from(context)
                .inflate(AppResources.LayoutRes.upgrade_profile_layout, this, true);
        setOrientation(VERTICAL);
        setBackgroundResource(ColorUtils.resolveDrawableId(context, AppResources.ColorRes.corePresentationProfileUpgradeBackgroundSrc));

        availableRecycler = findViewById(AppResources.IdRes.upgrade_profile_available_recycler_view);
        currentRecycler = findViewById(AppResources.IdRes.upgrade_profile_current_recycler_view);
        divider = findViewById(AppResources.IdRes.upgrade_profile_divider);

        setupRecyclers();
    }

    /**
     * Replaces the no-op default; only one listener is held, and a later call overwrites the
     * earlier one.
     */
    public void setListener(@NonNull OnSubscriptionFeatureClickListener listener) {
        this.listener = listener;
    }

    private void setupRecyclers() {
        if (isInEditMode())
            return;

        // The adapter captures this view's method rather than the listener itself, so a listener
        // set after construction still receives clicks.
        availableAdapter = new SubscriptionFeatureAdapter(this::onFeatureClicked);
        availableRecycler.setAdapter(availableAdapter);
        availableRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        currentAdapter = new CurrentFeaturesAdapter();
        currentRecycler.setAdapter(currentAdapter);
        currentRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    // -------------------------------------------------------------------------
    // LISTENERS CALLBACKS
    // -------------------------------------------------------------------------
    private void onFeatureClicked(@NonNull SubscriptionFeature feature) {
        // listener is never left unset: it starts as the static no-op ignoreFeatureClick, and
        // setListener takes a parameter declared @NonNull.
        listener.onSubscriptionFeatureClicked(feature);
    }

    // -------------------------------------------------------------------------
    // CONFIGURATION
    // -------------------------------------------------------------------------
    public void setProStatus(@NonNull ProStatus proStatus) {
        // A new filter and feature source are created on every call; nothing is cached between
        // calls.
        final SubscriptionFeatureFilter supplier = new SubscriptionFeatureFilter(
                getContext(), new SubscriptionFeatureSource(getContext()));

        final List<SubscriptionFeatureItem> current = supplier.getCurrentFeatures(proStatus);
        final List<SubscriptionFeatureItem> available = supplier.getAvailableFeatures(proStatus);

        // The divider shows only when both lists have items; for example 2 current and 0 available
        // features gives GONE.
        divider.setVisibility(!current.isEmpty() && !available.isEmpty() ? VISIBLE : GONE);

        // Each list is refreshed in full with notifyDataSetChanged instead of item-level change
        // notifications.
        availableAdapter.setItems(available);
        availableAdapter.notifyDataSetChanged();

        currentAdapter.setItems(current);
        currentAdapter.notifyDataSetChanged();
    }

    // -------------------------------------------------------------------------
    // INTERNAL
    // -------------------------------------------------------------------------
    private static void ignoreFeatureClick(@NonNull SubscriptionFeature ignore) {}
}
