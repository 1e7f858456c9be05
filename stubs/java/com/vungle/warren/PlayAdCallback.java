// Stand-in for com.vungle.warren.PlayAdCallback of the Vungle SDK, which is not served here.
// The code only passes one to Banners.getBanner; the Banners stand-in never plays an ad, so it has no callbacks.
package com.vungle.warren;

public interface PlayAdCallback {
}
