/*
 * Relays a click on a view to the sticker detail fragment, which then opens the dialog for
 * choosing a gift receiver.
 */
package com.fenrera.solmeria.app.camfrogstore.sticker.detail;

import android.view.View;

final class GiftClickListener implements View.OnClickListener {
  private final StickerDetailFragment fragment;

  private GiftClickListener(StickerDetailFragment fragment) {
    this.fragment = fragment;
  }
  /**
   * Returns a new listener bound to the given fragment; the constructor is private.
   */
  public static View.OnClickListener newInstance(StickerDetailFragment fragment) {
    return new GiftClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    fragment.onGiftButtonClick(v);
  }
}
