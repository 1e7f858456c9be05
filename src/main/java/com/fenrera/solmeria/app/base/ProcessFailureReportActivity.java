/*
 * Asks the user whether to send a stored failure report from FailureReporter, or finishes at once
 * when there is none.
 */
package com.fenrera.solmeria.app.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.utils.reporting.FailureReporter;

public class ProcessFailureReportActivity extends Activity {
  /**
   * Set on any button press, so the next onResume finishes the activity.
   */
  private boolean dialogAnswered = false;

  @Override protected void onCreate( @Nullable Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    if ( !FailureReporter.getInstance().hasReport( this ) ) {
      finish();
    } else {
      final DialogInterface.OnClickListener listener = ReportDialogClickListener.of( this );
      // The dialog is not cancelable, so the user must answer yes or no.
      new AlertDialog.Builder( this ).setMessage( R.string.dlg_send_failure_log_prompt )
                                     .setPositiveButton( R.string.yes, listener )
                                     .setNegativeButton( R.string.no, listener )
                                     .setCancelable( false ).show();
    }
  }

  final void onDialogClick( DialogInterface dialog, int which ) {
    dialogAnswered = true;
    switch ( which ) {
      case DialogInterface.BUTTON_POSITIVE:
        // Unlike the no branch, this branch does not finish the activity here. onResume finishes
        // it once the activity resumes.
        FailureReporter.getInstance().sendReport( this );
        FailureReporter.getInstance().deleteReport( getApplicationContext() );
        break;
      case DialogInterface.BUTTON_NEGATIVE:
        FailureReporter.getInstance().deleteReport( getApplicationContext() );
        finish();
        break;
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if ( dialogAnswered )
      finish();
  }
}
