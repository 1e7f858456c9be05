/*
 * Extends a view-pager bottom sheet behavior so the sheet also makes room for an AdBannerView.
 * When the banner has a height, the sheet's layout height shrinks by that amount and the sheet is
 * translated up by the same amount. When the banner height returns to zero, both changes are
 * undone. Every other dependency goes to the parent behavior. The bannerShifted and bannerRestored
 * flags alternate, so each shift is applied once and paired with at most one restore.
 */
package com.belvinor.chat.assemble.presentation.ads.banner.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;

import com.belvinor.chat.assemble.presentation.ads.banner.AdBannerView;

public class ViewPagerBottomSheetWithBannerBehavior extends ViewPagerBottomSheetBehavior<View> {

  private boolean bannerShifted = false;
  private boolean bannerRestored = false;
  private int bannerHeight;

  public ViewPagerBottomSheetWithBannerBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent,
                   View child,
                   View dependency) {
    return dependency instanceof AdBannerView || super.layoutDependsOn(parent, child, dependency);
  }

  @Override
  public boolean onDependentViewChanged(CoordinatorLayout parent,
                   View child,
                   View dependency) {
    if (dependency instanceof AdBannerView) {
      // This local shadows the field. The field is written only inside shiftForBanner.
      int bannerHeight = dependency.getHeight();
      if (bannerHeight == 0) {
        restoreFromBanner(child);
      } else {
        shiftForBanner(child, bannerHeight);
      }

      return true;
    } else {
      return super.onDependentViewChanged(parent, child, dependency);
    }
  }

  private void shiftForBanner(View child, int bannerHeight) {
    if (bannerShifted) {
      return;
    }

    // Stored only when the shift is made, so a restore undoes the height that was subtracted.
    this.bannerHeight = bannerHeight;
    bannerShifted = true;
    bannerRestored = false;
    // Example: a sheet whose params height is 1200px, with a 150px banner, gets a height of 1050px
    // and a translationY of -150px.
    child.getLayoutParams().height -= this.bannerHeight;
    child.setTranslationY(-this.bannerHeight);
  }

  private void restoreFromBanner(View child) {
    // bannerRestored starts false, so a zero-height banner seen before any shift adds the stored
    // bannerHeight. That value is still 0, so the height is unchanged.
    if (bannerRestored) {
      return;
    }

    // Adds back the banner height that the last shift subtracted.
    child.getLayoutParams().height += bannerHeight;
    child.setTranslationY(0);
    bannerShifted = false;
    bannerRestored = true;

  }
}
