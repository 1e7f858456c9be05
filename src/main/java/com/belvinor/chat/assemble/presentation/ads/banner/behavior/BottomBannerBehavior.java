/*
 * Coordinator behavior that keeps its child clear of an AdBannerView by giving the child a bottom
 * margin equal to the banner's height. When the banner's height drops to zero, it sets that margin
 * back to zero. The marginApplied flag means the margin is set only once per nonzero banner. Later
 * height changes are ignored until a zero height resets the flag.
 */
package com.belvinor.chat.assemble.presentation.ads.banner.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.belvinor.chat.assemble.presentation.ads.banner.AdBannerView;

public class BottomBannerBehavior extends CoordinatorLayout.Behavior<View> {

  private boolean marginApplied = false;

  public BottomBannerBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    return dependency instanceof AdBannerView;
  }

  @Override
  public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
                   View dependency) {
    if (dependency.getHeight() == 0) {
      resetBottomMargin(child);
    } else {
      applyBottomMargin(child, dependency.getHeight());
    }

    // Both branches return true, telling the coordinator that the child's layout may have changed.
    return true;
  }

  private void applyBottomMargin(View view, int margin) {
    // Once a margin is applied, a banner that changes to another nonzero height keeps the first
    // margin until a reset.
    if (marginApplied) {
      return;
    }

    marginApplied = true;
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    // The params object is changed in place, and a layout is requested so the new margin
    // takes effect on the next layout pass.
    layoutParams.bottomMargin = margin;
    view.requestLayout();
  }

  private void resetBottomMargin(View child) {
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
    layoutParams.bottomMargin = 0;
    // Clearing the flag lets the next nonzero banner height be applied again.
    marginApplied = false;
  }
}
