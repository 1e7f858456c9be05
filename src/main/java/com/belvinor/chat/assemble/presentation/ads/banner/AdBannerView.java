/*
 * Inflates the ad banner layout as this view's children, with the shorter constructors chaining to
 * the three-argument one. The banner behaviors use instanceof on this type to find the banner
 * among a coordinator's views.
 */
package com.belvinor.chat.assemble.presentation.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.belvinor.chat.assemble.AppResources;

public class AdBannerView extends RelativeLayout {

  public AdBannerView(Context context) {
    this(context, null);
  }

  public AdBannerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    LayoutInflater.from(context).inflate(AppResources.LayoutRes.ad_banner_view_layout, this, true);
  }
}
