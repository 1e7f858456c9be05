/*
 * Relays a click on a view to the sticker detail fragment's buy-coins handler, passing the clicked
 * view along.
 */
package com.fenrera.solmeria.app.camfrogstore.sticker.detail;

import android.view.View;

final class BuyCoinsClickListener implements View.OnClickListener {
  private final StickerDetailFragment fragment;

  private BuyCoinsClickListener(StickerDetailFragment fragment) {
    this.fragment = fragment;
  }
  /**
   * Returns a new listener bound to the given fragment; the constructor is private.
   */
  public static View.OnClickListener newInstance(StickerDetailFragment fragment) {
    return new BuyCoinsClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    fragment.onBuyCoinsClick(v);
  }
}
