/*
 * Data holder for a video ad: its URL, title, trackers and entry items.
 */
package com.dorvero.android.ads.common.model;

import java.util.List;

public final class AdMedia {
	
	public String url;
	
	public String title;
	
	public List<String> trackers;
	
	public List<AdEntry> items;
}
