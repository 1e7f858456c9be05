/*
 * Base activity for runtime permission requests. requestPermission reports an already granted
 * permission at once. Otherwise it shows a rationale dialog when Android asks for one, and that
 * dialog's OK button goes through RationaleClickListener to onRationaleConfirmed; if no rationale
 * is needed, it asks the system directly. Every path that gets an answer ends in the subclass's
 * onPermissionResult with the same request code.
 */
package com.fenrera.solmeria.app.base;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.connection.ConnectionActivity;

public abstract class PermissionActivity extends ConnectionActivity {

  /**
   * text is a string resource ID, shown as the rationale message.
   */
  public void requestPermission( String permission, int text, int requestCode ) {
    boolean permissionGranted =
        ContextCompat.checkSelfPermission( this, permission ) == PackageManager.PERMISSION_GRANTED;
    if ( permissionGranted ) {
      onPermissionResult( true, requestCode );
    } else {
      if ( ActivityCompat.shouldShowRequestPermissionRationale( this, permission ) ) {
        new AlertDialog.Builder( this ).setTitle( R.string.app_name ).setMessage( text )
                                       .setPositiveButton( R.string.ok, RationaleClickListener.of( this, permission, requestCode ) ).show();
      } else {
        requestPermissionsFromSystem( permission, requestCode );
      }
    }
  }

  /**
   * Called from the rationale dialog's OK button. The dialog and which arguments are not used.
   */
  final void onRationaleConfirmed( String permission, int requestCode, DialogInterface dialog, int which ) {
    requestPermissionsFromSystem( permission, requestCode );
  }

  private void requestPermissionsFromSystem( String permission, int requestCode ) {
    ActivityCompat.requestPermissions( this, new String[] { permission }, requestCode );
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults ) {
    // Only the first result is read, since each call requests one permission. An empty array,
    // which Android delivers for an interrupted request, counts as denied.
    onPermissionResult( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED, requestCode );
  }

  protected abstract void onPermissionResult( boolean granted, int requestCode );

  /**
   * permission request codes
   */

  public interface RequestCodes {
    int REQUEST_CODE_1 = 1;
    int REQUEST_CODE_2 = 2;
    int REQUEST_CODE_3 = 3;
    int REQUEST_CODE_4 = 4;
    int REQUEST_CODE_5 = 5;
  }
}
