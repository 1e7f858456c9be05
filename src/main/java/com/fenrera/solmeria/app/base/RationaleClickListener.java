/*
 * DialogInterface listener for the rationale dialog's OK button. It keeps the permission and
 * request code given to PermissionActivity.requestPermission and passes them, with the dialog and
 * the button, to onRationaleConfirmed, which then asks the system.
 */
package com.fenrera.solmeria.app.base;

import android.content.DialogInterface;

final class RationaleClickListener implements DialogInterface.OnClickListener {
  private final PermissionActivity activity;
  private final String permission;
  private final int requestCode;

  private RationaleClickListener( PermissionActivity activity, String permission, int requestCode ) {
    this.activity = activity;
    this.permission = permission;
    this.requestCode = requestCode;
  }

  public static DialogInterface.OnClickListener of( PermissionActivity activity, String permission, int requestCode ) {
    return new RationaleClickListener( activity, permission, requestCode );
  }

  @Override
  public void onClick( DialogInterface dialog, int which ) {
    activity.onRationaleConfirmed( permission, requestCode, dialog, which );
  }
}
