/*
 * Relays a press on a dialog button to the sticker detail fragment, passing the dialog and button
 * index to its age-error handler.
 */
package com.fenrera.solmeria.app.camfrogstore.sticker.detail;

import android.content.DialogInterface;

final class AgeErrorClickListener implements DialogInterface.OnClickListener {
  private final StickerDetailFragment fragment;

  private AgeErrorClickListener(StickerDetailFragment fragment) {
    this.fragment = fragment;
  }
  /**
   * Returns a new listener bound to the given fragment; the constructor is private, so this is the
   * only way to create one.
   */
  public static DialogInterface.OnClickListener newInstance(StickerDetailFragment fragment) {
    return new AgeErrorClickListener(fragment);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.onAgeErrorOk(dialog, which);
  }
}
