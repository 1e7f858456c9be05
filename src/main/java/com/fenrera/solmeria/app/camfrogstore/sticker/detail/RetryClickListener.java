/*
 * Relays a press on a dialog button to the sticker detail fragment's retry handler, which asks the
 * presenter to try again.
 */
package com.fenrera.solmeria.app.camfrogstore.sticker.detail;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
  private final StickerDetailFragment fragment;

  private RetryClickListener(StickerDetailFragment fragment) {
    this.fragment = fragment;
  }
  /**
   * Returns a new listener bound to the given fragment; the constructor is private, so this is the
   * only way to create one.
   */
  public static DialogInterface.OnClickListener newInstance(StickerDetailFragment fragment) {
    return new RetryClickListener(fragment);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.onRetryClick(dialog, which);
  }
}
