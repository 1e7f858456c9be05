/*
 * Builds one SubscriptionClip per distinct plan from the items it receives, orders them by
 * ORDERED_TIERS and keeps at most one checked. A click, selectClipAt or updateSelection checks a
 * clip through selectClip, and clicks and updateSelection also report the plan to the listener,
 * while selectClipAt does not. updateSelection starts from selectedTier, adjusted by the requested
 * feature and a purchased plan, so setSelectedTier and setRequestedFeatureType must come before it
 * to count. Clips are found again through the plan stored as their tag.
 */
package com.belvinor.chat.assemble.presentation.marketplace.subscription;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belvinor.chat.assemble.AppResources;
import com.belvinor.chat.domain.subscription.SubscriptionPlan;
import com.belvinor.chat.uicommon.util.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionClipsLayout extends LinearLayout {

    /**
     * A plan's index here is its sort key, so GOLD comes first and PRO last; a plan not in this
     * list gets index -1 and sorts before all of them.
     */
    public static final List<SubscriptionPlan> ORDERED_TIERS =
            Collections.unmodifiableList(Arrays.asList(SubscriptionPlan.GOLD, SubscriptionPlan.EXTREME, SubscriptionPlan.PRO));
    private final List<SubscriptionClip> clips;
    private final List<SubscriptionPlan> tiers;
    /**
     * Keeps the first item seen for each plan; later items with the same plan are ignored.
     */
    private final Map<SubscriptionPlan, SubscriptionClipItem> itemsByTier;
    private SubscriptionPlan selectedTier = SubscriptionPlan.EXTREME;
    private SubscriptionListener listener;
    /**
     * The one checked clip, or null before any selection.
     */
    private SubscriptionClip selectedClip;
    /**
     * When null, updateSelection applies selectedTier unchanged.
     */
    private SubscriptionFeature requestedFeature;

    public SubscriptionClipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.clips = new ArrayList<>();
        this.tiers = new ArrayList<>();
        this.itemsByTier = new HashMap<>();
        // Notifications go to a listener that does nothing until setListener replaces it.
        this.listener = new SubscriptionListener.NoOpListener();
        this.selectedClip = null;
        this.requestedFeature = null;
    }

    public SubscriptionClipsLayout(Context context) {
        this(context, null, 0);
    }

    public SubscriptionClipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setListener(SubscriptionListener listener) {
        this.listener = listener;
    }

    /**
     * Items merge into what is already shown, and the row is rebuilt only when at least one new
     * plan arrives. Example: with GOLD shown, passing PRO and GOLD adds PRO, sorts to GOLD then
     * PRO, and recreates both clips with the old GOLD item.
     */
    public void setItems(List<SubscriptionClipItem> items) {
        boolean needSort = false;

        for (SubscriptionClipItem item : items) {
            final SubscriptionPlan tier = item.getPlan();
            if (!tiers.contains(tier)) {
                tiers.add(tier);
                itemsByTier.put(tier, item);
                needSort = true;
            }
        }
        if (needSort) {
            Collections.sort(tiers, (tier1, tier2) -> compareTiers(tier1, tier2));
            removeAllViews();
            clips.clear();
            for (SubscriptionPlan tier : tiers) {
                addClip(tier);
            }
        }
    }

    private static int compareTiers(SubscriptionPlan tier1, SubscriptionPlan tier2) {
        // Example: GOLD against PRO gives 0 minus 2, which is -2, so GOLD sorts first.
        return ORDERED_TIERS.indexOf(tier1) - ORDERED_TIERS.indexOf(tier2);
    }

    public void selectClipAt(int position) {
        // Checks the clip at that index of the sorted row without telling the listener; an index
        // outside the row throws IndexOutOfBoundsException.
        selectClip(clips.get(position));
    }

    /**
     * The selected tier is raised to the plan the feature needs if it does not already include it.
     * Then, given a purchased plan, it is raised to the feature's plan for that purchase if that
     * is not included either, and the result is checked and reported.
     */
    public void updateSelection(@Nullable SubscriptionPlan purchasedPlan) {
        if (requestedFeature == null) {
            applySelectedTier();
            return;
        }

        SubscriptionFeatureSource tierSource = new SubscriptionFeatureSource(getContext());

        SubscriptionPlan featurePlan = tierSource.getRequiredPlan(requestedFeature);

        if (!selectedTier.includes(featurePlan)) {
            selectedTier = featurePlan;
        }

        if (purchasedPlan != null) {
            //fixing feature by purchased plan
            SubscriptionPlan planFeature = requestedFeature.getPlanFor(purchasedPlan);
            if (planFeature != null && !selectedTier.includes(planFeature)) {
                selectedTier = planFeature;
            }
        }
        // If no clip carries the chosen tier, nothing is checked and the listener is not called.
        applySelectedTier();

    }

    /**
     * Matches the tag set in addClip; plans in the row are unique, so at most one clip is
     * refreshed.
     */
    public void refreshClipIcon(SubscriptionPlan tier) {
        for (SubscriptionClip clip : clips) {
            if (tier.equals(clip.getTag())) {
                clip.refreshIcon();
                break;
            }
        }
    }

    public void setRequestedFeatureType(SubscriptionFeature subscriptionFeature) {
        requestedFeature = subscriptionFeature;
    }

    /**
     * Only stores the tier, which takes effect on the next updateSelection.
     */
    public void setSelectedTier(SubscriptionPlan tier) {
        this.selectedTier = tier;
    }

    private void addClip(SubscriptionPlan tier) {
        final Context context = getContext();
        SubscriptionClip clip = new SubscriptionClip(context);
        // The handler captures the tier, so clicks do not depend on reading the tag back.
        clip.setOnClickListener(view -> onClipClicked(tier, view));
        SubscriptionClipItem item = itemsByTier.get(tier);
        // One item color tints both the checked icon and the checked text, while unchecked states
        // share a theme color.
        clip.setDrawable(createIconDrawable(item.getColor()));
        clip.setTextColor(createTextColors(item.getColor()));
        clip.setText(item.getTitle());
        clip.setTag(tier);
        addView(clip);
        clips.add(clip);
        // Each clip gets the same weight, 1, in the row.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        clip.setLayoutParams(params);
    }

    private void onClipClicked(SubscriptionPlan tier, View clipView) {
        notifySubscriptionClicked((SubscriptionClip) clipView, tier);
    }

    private void notifySubscriptionClicked(SubscriptionClip clip, SubscriptionPlan tier) {
        // The clip is checked before the listener is told, and the listener is called even if the
        // clip was already selected.
        selectClip(clip);
        listener.onSubscriptionClicked(tier);
    }

    private void selectClip(SubscriptionClip clip) {
        // Reselecting the current clip changes nothing; otherwise the previous clip is unchecked
        // before the new one is checked, so only one stays checked.
        if (clip != selectedClip) {
            if (selectedClip != null) {
                selectedClip.setChecked(false);
            }
            clip.setChecked(true);
            selectedClip = clip;
        }
    }

    private ColorStateList createTextColors(int selectedColor) {
        final Context context = getContext();
        final int textColorDeselected = ColorUtils.resolveColor(context, AppResources.ColorRes.corePresentationSubscriptionsClipNotCheckedColor);
        // A negated attribute matches when that state is absent, so the two entries together cover
        // every state.
        int[][] states =
                new int[][]
                        {
                                new int[]{-android.R.attr.state_checked}, // default state
                                new int[]{android.R.attr.state_checked}, // checked state
                        };

        int[] colors =
                new int[]
                        {
                                textColorDeselected,
                                selectedColor,
                        };

        return new ColorStateList(states, colors);
    }

    private StateListDrawable createIconDrawable(int selectedColor) {
        StateListDrawable drawable = new StateListDrawable();
        final Context context = getContext();
        // The unchecked and checked entries each load their own ic_starburst drawable, tinted with
        // SRC_IN so the icon's shape takes the given color.
        final Drawable deselectedDrawable = ContextCompat.getDrawable(context, AppResources.DrawableRes.ic_starburst);
        final int deselectedColor = ColorUtils.resolveColor(context, AppResources.ColorRes.corePresentationSubscriptionsClipNotCheckedColor);
        deselectedDrawable.setColorFilter(deselectedColor, PorterDuff.Mode.SRC_IN);
        drawable.addState(new int[]{-android.R.attr.state_checked}, deselectedDrawable);
        final Drawable selectedDrawable = ContextCompat.getDrawable(context, AppResources.DrawableRes.ic_starburst);
        selectedDrawable.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        drawable.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);
        return drawable;
    }

    /**
     * Goes through notifySubscriptionClicked, so applying a tier also reports it to the listener
     * as if the clip had been clicked.
     */
    private void applySelectedTier() {
        for (SubscriptionClip clip : clips) {
            if (selectedTier.equals(clip.getTag())) {
                notifySubscriptionClicked(clip, selectedTier);
                break;
            }
        }
    }


    /**
     * Receives the plan of each clip selected by a click or by updateSelection.
     */
    public interface SubscriptionListener {
        void onSubscriptionClicked(SubscriptionPlan tier);

        class NoOpListener implements SubscriptionListener {
            @Override
            public void onSubscriptionClicked(SubscriptionPlan tier) {
            }
        }
    }
}
