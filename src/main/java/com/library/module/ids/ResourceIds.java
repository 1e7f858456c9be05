/*
 * Holds fixed integer resource ids for one drawable and one view.
 */
package com.library.module.ids;

public final class ResourceIds {
	public static final class DrawableIds {
		public static final int iconId = 0x7f020107;
	}
	public static final class ViewIds {
		public static final int viewId = 0x7f0902b4;
	}
}
