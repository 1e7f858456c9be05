/*
 * Holds one stateless listener shared by every dialog that uses it; each button press is passed to
 * the fragment's static dismiss helper.
 */
package com.fenrera.solmeria.app.camfrogstore.sticker.detail;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
  /**
   * Holds no fragment reference, so one instance serves all dialogs.
   */
  private static final DismissClickListener INSTANCE = new DismissClickListener();

  private DismissClickListener() {}

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(DialogInterface dlg, int which) {
    StickerDetailFragment.dismissDialog(dlg, which);
  }
}
