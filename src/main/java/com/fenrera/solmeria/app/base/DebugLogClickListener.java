/*
 * Dialog button listener that carries a permission name and a request code. When the rationale
 * dialog's button is pressed, it lets SendDebugLogActivity go on to the system permission request.
 */
package com.fenrera.solmeria.app.base;

import android.content.DialogInterface;

final class DebugLogClickListener implements DialogInterface.OnClickListener {
  private final SendDebugLogActivity activity;
  private final String permission;
  private final int requestCode;

  private DebugLogClickListener( SendDebugLogActivity activity, String permission, int requestCode ) {
    this.activity = activity;
    this.permission = permission;
    this.requestCode = requestCode;
  }

  public static DialogInterface.OnClickListener of( SendDebugLogActivity activity, String permission, int requestCode ) {
    return new DebugLogClickListener( activity, permission, requestCode );
  }

  @Override
  public void onClick( DialogInterface dialog, int which ) {
    // The dialog and the which value are passed through unchanged.
    activity.onRationaleConfirmed( permission, requestCode, dialog, which );
  }
}
