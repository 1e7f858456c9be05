/*
 * Activity that, on creation, asks for permission to write external storage. It then dumps the
 * device log to a file in external storage and opens an email chooser with that file attached. The
 * permission flow works like PermissionActivity's but is kept private here, with
 * DebugLogClickListener handling the rationale button. When the chooser returns, onActivityResult
 * finishes the activity.
 */
package com.fenrera.solmeria.app.base;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.fenrera.solmeria.android.R;

import java.io.File;
import java.io.IOException;

public class SendDebugLogActivity extends Activity {

  private static final String TAG = SendDebugLogActivity.class.getSimpleName();
  /**
   * onActivityResult does not check this code, so any result closes the activity.
   */
  private static final int EMAIL_REQUEST_CODE = 0;

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    requestPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_external_storage_selfie,
                       StorageRequests.REQUEST_STORAGE_PERMISSION );
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults ) {
    // An empty result array, as after an interrupted request, is treated as denied.
    onPermissionResult( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED, requestCode );
  }

  @Override protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
    super.onActivityResult( requestCode, resultCode, data );
    finish();
  }

  //region PermissionActivity debug

  private void requestPermission( String permission, int text, int requestCode ) {
    boolean permissionGranted =
        ContextCompat.checkSelfPermission( this, permission ) == PackageManager.PERMISSION_GRANTED;
    if ( permissionGranted ) {
      onPermissionResult( true, requestCode );
    } else {
      if ( ActivityCompat.shouldShowRequestPermissionRationale( this, permission ) ) {
        new AlertDialog.Builder( this ).setTitle( R.string.app_name ).setMessage( text )
                                       .setPositiveButton( R.string.ok, DebugLogClickListener.of( this, permission, requestCode ) ).show();
      } else {
        requestPermissionsFromSystem( permission, requestCode );
      }
    }
  }

  /**
   * Reached from the rationale OK button. The dialog and which arguments are not used.
   */
  final void onRationaleConfirmed( String permission, int requestCode, DialogInterface dialog, int which ) {
    requestPermissionsFromSystem( permission, requestCode );
  }

  /**
   * Both arguments are ignored, so sendDebugLog runs after every outcome, including a denial.
   */
  private void onPermissionResult( boolean granted, int requestCode ) {
    sendDebugLog();
  }

  private void requestPermissionsFromSystem( String permission, int requestCode ) {
    ActivityCompat.requestPermissions( SendDebugLogActivity.this, new String[] { permission }, requestCode );
  }
  //endregion

  private void sendDebugLog() {
    String state = Environment.getExternalStorageState();

    boolean mExternalStorageAvailable = false;
    boolean mExternalStorageWriteable = false;

    // Read-only media counts as available but not writable, and any other state leaves both flags
    // false.
    if ( Environment.MEDIA_MOUNTED.equals( state ) || Environment.MEDIA_MOUNTED_READ_ONLY.equals( state ) ) {
      // the media can at least be read
      mExternalStorageAvailable = true;
    }

    if ( Environment.MEDIA_MOUNTED.equals( state ) ) {
      mExternalStorageWriteable = true;
    }

    // The alert does not block, so the dump and email steps below still run in every case.
    if ( !mExternalStorageAvailable || !mExternalStorageWriteable )
      new AlertDialog.Builder( this ).setMessage( "Can't write to external storage externalStorageAvailable="
          + mExternalStorageAvailable + " externalStorageWritable=" + mExternalStorageWriteable )
          .show();
    // The file has a fixed name in the external storage root, so every run writes to the same
    // path.
    File file = new File( Environment.getExternalStorageDirectory(), "cfdls.txt" );
    // logcat -d writes out the current log buffer and exits, and -f sends that output to the file.
    // If exec throws, the trace is printed and the email is still offered.
    try {
      // dump the device log into the file
      Runtime.getRuntime().exec( "logcat -d -f " + file.getAbsolutePath() );
    } catch ( IOException e ) {
      e.printStackTrace();
    }

    Intent i = new Intent( Intent.ACTION_SEND );
    i.setType( "vnd.android.cursor.dir/email" );
    String to[] = { "debug-logs@mail.example" };
    i.putExtra( Intent.EXTRA_EMAIL, to );
    // Attaches a file Uri pointing at the dump, which the receiving app reads from external
    // storage.
    i.putExtra( Intent.EXTRA_STREAM, Uri.fromFile( file ) );
    i.putExtra( Intent.EXTRA_SUBJECT, "CFDLS" );
    // Started for a result, so returning from the chooser reaches onActivityResult, which finishes
    // this activity.
    startActivityForResult( Intent.createChooser( i, "Send email..." ), EMAIL_REQUEST_CODE );
  }

  public interface StorageRequests {
    int REQUEST_STORAGE_PERMISSION = 5;
  }
}
