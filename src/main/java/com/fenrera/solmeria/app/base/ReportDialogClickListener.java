/*
 * Click listener shared by both buttons of the failure-report dialog. It passes the dialog and the
 * pressed button to ProcessFailureReportActivity.onDialogClick, which acts on the which value.
 */
package com.fenrera.solmeria.app.base;

import android.content.DialogInterface;

final class ReportDialogClickListener implements DialogInterface.OnClickListener {
  private final ProcessFailureReportActivity activity;

  private ReportDialogClickListener( ProcessFailureReportActivity activity ) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener of( ProcessFailureReportActivity handler ) {
    return new ReportDialogClickListener( handler );
  }

  @Override
  public void onClick( DialogInterface dialog, int which ) {
    activity.onDialogClick( dialog, which );
  }
}
