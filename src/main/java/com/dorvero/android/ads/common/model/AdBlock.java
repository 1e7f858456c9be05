/*
 * Data holder for an ad block: a type string, its URLs and entries.
 */
package com.dorvero.android.ads.common.model;

import java.util.List;

public final class AdBlock {
	
	public String type;
	
	public List<String> urls;
	
	public List<AdEntry> entries;
}
