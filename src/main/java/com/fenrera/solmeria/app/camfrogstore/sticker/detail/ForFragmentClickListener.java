/*
 * Relays a click on a view to the sticker detail fragment's buy-sticker handler, passing the
 * clicked view along.
 */
package com.fenrera.solmeria.app.camfrogstore.sticker.detail;

import android.view.View;

final class ForFragmentClickListener implements View.OnClickListener {
  private final StickerDetailFragment fragment;

  private ForFragmentClickListener(StickerDetailFragment fragment) {
    this.fragment = fragment;
  }
  /**
   * Returns a new listener bound to the given fragment; the constructor is private.
   */
  public static View.OnClickListener newInstance(StickerDetailFragment fragment) {
    return new ForFragmentClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    fragment.onBuyStickerClick(v);
  }
}
