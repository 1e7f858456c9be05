/*
 * Row of subscription tier choices, one SubscriptionClip per tier, in a fixed tier order. setItems
 * records tiers it has not seen yet and rebuilds the clips in TIER_ORDER. Each clip is tagged with
 * its tier so it can be found later. A click, or highlightSelectedTier, checks one clip, unchecks
 * the previous one and tells the listener. updateSelectedTier can raise selectedTier using the
 * requested feature type, so setRequestedFeatureType has to be called before it for that raising
 * to happen.
 */
package com.belvinor.chat.marketplace.subscription;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belvinor.chat.domain.subscription.SubscriptionTier;
import com.belvinor.chat.marketplace.ResourceIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionClipsLayout extends LinearLayout {
	public interface Listener {
		void onTierSelected(@NonNull SubscriptionTier tier);

		class NoOpListener implements Listener {
			@Override
			public void onTierSelected(@NonNull SubscriptionTier tier) {
			}
		}
	}

	/**
	 * This sets the display order of the tiers; a tier missing from this list gets index -1 and
	 * sorts before all others.
	 */
	public static final List<SubscriptionTier> TIER_ORDER = Collections.unmodifiableList(Arrays.asList(
			SubscriptionTier.GOLD,
			SubscriptionTier.EXTREME,
			SubscriptionTier.PRO
	));

	@NonNull
	private final List<SubscriptionClip> clips;

	@NonNull
	private final List<SubscriptionTier> tiers;

	@NonNull
	private final Map<SubscriptionTier, TierItem> tierItems;

	/**
	 * The default is EXTREME; updateSelectedTier only replaces it with a required minimum and
	 * never lowers it.
	 */
	@NonNull
	private SubscriptionTier selectedTier;

	@NonNull
	private Listener listener;

	@Nullable
	private SubscriptionClip selectedClip;

	@Nullable
	private FeatureType featureType;

	public SubscriptionClipsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		clips = new ArrayList<>();
		tiers = new ArrayList<>();
		tierItems = new HashMap<>();
		selectedTier = SubscriptionTier.EXTREME;
		listener = new Listener.NoOpListener();
		selectedClip = null;
		featureType = null;
	}

	public SubscriptionClipsLayout(Context context) {
		this(context, null, 0);
	}

	public SubscriptionClipsLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setListener(@NonNull Listener newListener) {
		listener = newListener;
	}

	/**
	 * An item whose tier is already known is ignored, so its colors and title are not updated.
	 * Clips are rebuilt only when at least one new tier appears, and the rebuild throws away all
	 * existing clips.
	 */
	public void setItems(@NonNull List<TierItem> items) {
		boolean tierSetChanged = false;
		for (TierItem item : items) {
			SubscriptionTier tier = item.getTier();
			if (!tiers.contains(tier)) {
				tiers.add(tier);
				tierItems.put(tier, item);
				tierSetChanged = true;
			}
		}

		if (tierSetChanged) {
			// The comparator subtracts positions: PRO (2) against GOLD (0) gives 2, so GOLD sorts
			// first.
			Collections.sort(tiers, (t1, t2) -> TIER_ORDER.indexOf(t1) - TIER_ORDER.indexOf(t2));

			removeAllViews();
			clips.clear();
			for (SubscriptionTier tier : tiers) {
				addClip(tier);
			}
		}
	}

	public void selectClipAt(int index) {
		// This checks the clip without notifying the listener; the index must lie within clips or
		// List.get throws.
		selectClip(clips.get(index));
	}

	public void updateSelectedTier(@Nullable SubscriptionTier tier) {
		// With no feature type set, the current selection is only highlighted again.
		if (featureType == null) {
			highlightSelectedTier();
		} else {
			SubscriptionTier minUserTier = new TierResolver().resolve(featureType);
			// If the selection is not at least the minimum TierResolver gives for the feature, it
			// is raised to that minimum.
			if (!selectedTier.isAtLeast(minUserTier)) {
				selectedTier = minUserTier;
			}
			if (tier != null) {
				// The upgrade tier for the passed tier can raise the selection further; a null
				// result leaves it unchanged.
				SubscriptionTier minUpTier = featureType.getUpgradeTier(tier);
				if (minUpTier != null && !selectedTier.isAtLeast(minUpTier)) {
					selectedTier = minUpTier;
				}
			}
			highlightSelectedTier();
		}
	}

	public void refreshClipIcon(@NonNull SubscriptionTier tier) {
		for (SubscriptionClip clip : clips) {
			// Clips are matched by the tier tag set in addClip, and the loop stops at the first
			// match.
			if (tier.equals(clip.getTag())) {
				clip.refreshIcon();
				break;
			}
		}
	}

	public void setRequestedFeatureType(@Nullable FeatureType featureType) {
		this.featureType = featureType;
	}

	private void addClip(@NonNull SubscriptionTier tier) {
		Context context = getContext();
		SubscriptionClip clip = new SubscriptionClip(context);
		// The lambda captures tier, so a click always reports the tier this clip was built for.
		clip.setOnClickListener((view) -> onClipSelected((SubscriptionClip) view, tier));
		// Every tier in tiers was put into tierItems together with it, so this lookup finds an
		// item.
		TierItem item = tierItems.get(tier);
		// The icon is only stored here and is shown once refreshClipIcon is called for this tier.
		clip.setDrawable(tierIcon(item.getColorRes()));
		clip.setTextColor(tierTextColor(item.getColorRes()));
		clip.setText(item.getTitleRes());
		clip.setTag(tier);
		addView(clip);
		clips.add(clip);


		// Every clip gets weight 1, so the clips share the row's space equally.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		clip.setLayoutParams(params);
	}

	private void onClipSelected(@NonNull SubscriptionClip clip, @NonNull SubscriptionTier tier) {
		selectClip(clip);
		listener.onTierSelected(tier);
	}

	private void selectClip(@NonNull SubscriptionClip clip) {
		// Selecting the clip that is already selected does nothing; otherwise the previous clip is
		// unchecked first.
		if (clip != selectedClip) {
			if (selectedClip != null) {
				selectedClip.setChecked(false);
			}
			clip.setChecked(true);
			selectedClip = clip;
		}
	}

	@NonNull
	private ColorStateList tierTextColor(@ColorRes int color) {
		Context context = getContext();
		// Unchecked text is white and checked text uses the tier color; the two specs cannot both
		// match, so their order does not matter.
		int[][] states = new int[][] {
				new int[] { -android.R.attr.state_checked },
				new int[] { android.R.attr.state_checked }
		};

		int[] colors = new int[] {
				ContextCompat.getColor(context, ResourceIds.color.white),
				ContextCompat.getColor(context, color)
		};

		return new ColorStateList(states, colors);
	}

	@NonNull
	@SuppressWarnings("deprecation")
	private StateListDrawable tierIcon(@ColorRes int color) {
		StateListDrawable stateList = new StateListDrawable();
		Context context = getContext();

		// Two separate drawables are fetched so each one can carry its own color filter for its
		// state.
		Drawable uncheckedDrawable = ContextCompat.getDrawable(context, ResourceIds.drawable.ic_starburst);
		uncheckedDrawable.setColorFilter(ContextCompat.getColor(context, ResourceIds.color.white), PorterDuff.Mode.SRC_IN);
		stateList.addState(new int[] { -android.R.attr.state_checked }, uncheckedDrawable);

		Drawable checkedDrawable = ContextCompat.getDrawable(context, ResourceIds.drawable.ic_starburst);
		checkedDrawable.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
		stateList.addState(new int[] { android.R.attr.state_checked }, checkedDrawable);
		return stateList;
	}


	/**
	 * This goes through onClipSelected, so the listener also hears about selections made by
	 * updateSelectedTier. If no clip has the selected tier, nothing happens.
	 */
	private void highlightSelectedTier() {
		for (SubscriptionClip clip : clips) {
			if (selectedTier.equals(clip.getTag())) {
				onClipSelected(clip, selectedTier);
				break;
			}
		}
	}
}
