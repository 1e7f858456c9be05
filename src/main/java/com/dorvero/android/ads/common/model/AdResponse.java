/*
 * A single ad record whose status starts as an empty string, holding a video part and a block
 * part.
 */
package com.dorvero.android.ads.common.model;

public final class AdResponse {
	
	public String status = "";
	
	public AdMedia video;
	
	public AdBlock block;
}
