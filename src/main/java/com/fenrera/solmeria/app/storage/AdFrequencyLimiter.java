/*
 * Counts ad impressions per placement and reports when a placement is exhausted. ROOM and CHAT are
 * interstitial placements whose limit initialize picks from Build.MANUFACTURER; every other
 * placement is a banner with a fixed limit. initialize or reset must run before isExhausted or
 * recordImpression, because until then both maps are empty and unboxing a missing entry throws
 * NullPointerException. Every read and write of both maps holds the monitor of counts.
 */
package com.fenrera.solmeria.app.storage;

import android.os.Build;
import android.support.annotation.NonNull;

import java.util.EnumMap;

public class AdFrequencyLimiter {

	private interface AdLimits {
		int DEFAULT_LIMIT = 2;
		int BANNER_LIMIT = 2;
		int XIAOMI_LIMIT = 100000;
	}

	public enum AdPlacement {
		ROOM_BROWSER, CONVERSATIONS, CONTACTS, PROFILE, ROOM, CHAT, UNKNOWN
	}

	public enum AdType {
		INTERSTITIAL, BANNER, UNKNOWN
	}

	private final EnumMap<AdPlacement, Integer> counts;
	private final EnumMap<AdPlacement, Boolean> exhausted;
	/**
	 * Zero until initialize runs.
	 */
	private int interstitialLimit;

	private static final AdFrequencyLimiter instance = new AdFrequencyLimiter();

	public static AdFrequencyLimiter getInstance() {
		return instance;
	}

	public AdFrequencyLimiter() {
		counts = new EnumMap<>(AdPlacement.class);
		exhausted = new EnumMap<>(AdPlacement.class);
	}

	public void initialize() {
		interstitialLimit = "Xiaomi".equals(Build.MANUFACTURER)
				? AdLimits.XIAOMI_LIMIT  // practically suppresses interstitials on these devices
				: AdLimits.DEFAULT_LIMIT;

		reset();
	}

	public void reset() {
		synchronized (counts) {
			for (AdPlacement placement : AdPlacement.values()) {
				counts.put(placement, 0);
				boolean isBanner = typeOf(placement) == AdType.BANNER;
				// Banner placements start out exhausted, so only the interstitial placements begin
				// open.
				exhausted.put(placement, isBanner);
			}
		}
	}

	public boolean isExhausted(@NonNull AdPlacement placement) {
		synchronized (counts) {
			return exhausted.get(placement);
		}
	}

	public void resetPlacement(@NonNull AdPlacement placement) {
		synchronized (counts) {
			counts.put(placement, 0);
			exhausted.put(placement, false);
		}
	}

	public void recordImpression(@NonNull AdPlacement placement) {
		synchronized (counts) {
			if (!isExhausted(placement)) {
				Integer value = counts.get(placement) + 1;
				counts.put(placement, value);
				// A placement is exhausted one impression before its limit: with a limit of 2, the
				// first impression gives value 1, and 1 >= 2 - 1 holds.
				if (value >= limitOf(placement) - 1) {
					exhausted.put(placement, true);
				}
			}
		}
	}

	@NonNull
	private AdType typeOf(@NonNull AdPlacement placement) {
		switch (placement) {
			case ROOM:
			case CHAT:
				return AdType.INTERSTITIAL;

			default:
				return AdType.BANNER;
		}
	}

	private int limitOf(@NonNull AdPlacement placement) {
		switch (typeOf(placement)) {
			case INTERSTITIAL:
				return interstitialLimit;

			default:
				return AdLimits.BANNER_LIMIT;
		}
	}

}
