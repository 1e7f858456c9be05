/*
 * Data holder that pairs one ad header with its list of slots.
 */
package com.dorvero.android.ads.common.model;

import java.util.List;

public final class AdEntry {
	
	public AdHeader header;
	
	public List<AdSlot> slots;
}
