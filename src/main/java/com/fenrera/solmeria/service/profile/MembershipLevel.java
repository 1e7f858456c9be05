/*
 * Ranks membership tiers by declaration order; every method compares ordinals, so the constant
 * order is the only source of ranking.
 */
package com.fenrera.solmeria.service.profile;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.storage.prefs.ProStateChange;

public enum MembershipLevel
{

	/**
	 * Reordering or inserting constants changes every comparison below, including trendTo results.
	 */
	UNKNOWN, FREE, PRO, EXTREME, GOLD;

	@NonNull
	public ProStateChange trendTo(@NonNull MembershipLevel membershiplevel)
	{
		// Returns the change from this level to the argument; for example FREE.trendTo(PRO) is
		// INCREASED.
		if (ordinal() < membershiplevel.ordinal())
		{
			return ProStateChange.INCREASED;
		}
		if (ordinal() > membershiplevel.ordinal())
		{
			return ProStateChange.DECREASED;
		} else
		{
			return ProStateChange.UNCHANGED;
		}
	}

	public boolean isFreeOrLower()
	{
		return ordinal() <= FREE.ordinal();
	}

	public boolean isExtremeOrHigher()
	{
		return ordinal() >= EXTREME.ordinal();
	}

	public boolean isGoldOrHigher()
	{
		return ordinal() >= GOLD.ordinal();
	}

	public boolean isTopTier()
	{
		// Follows whichever constant is declared last, which is GOLD here, rather than naming a
		// tier.
		return ordinal() == values().length - 1;
	}
}
