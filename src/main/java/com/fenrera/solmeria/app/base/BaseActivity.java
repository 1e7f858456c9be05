/*
 * Base screen that creates an AppNavigator, locks phones to portrait, and asks for a
 * hardware-accelerated window when it is created. A stateSaved flag records whether instance state
 * has been saved, and the dialog helpers skip fragment transactions while it is set. Back-press
 * handlers are kept in a BackPressStack, and an optional exit animation runs on back press.
 */
package com.fenrera.solmeria.app.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.WindowManager;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.backpress.BackPressHandler;
import com.fenrera.solmeria.app.base.backpress.BackPressRegistry;
import com.fenrera.solmeria.app.base.backpress.BackPressStack;
import com.fenrera.solmeria.app.dialogs.ProgressDialogFragment;
import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;
import com.fenrera.solmeria.app.util.AppUtils;

public class BaseActivity extends AppCompatActivity implements BackPressRegistry, BaseDialogFragment.DialogCallback {
  public AppNavigator helper;
  private final String instanceTag = getClass().getSimpleName() + "_" + hashCode();
  /**
   * True from construction until a fresh onCreate, onRestoreInstanceState or onPostResume clears
   * it, and onSaveInstanceState sets it again. While it is true, showDialog and dismissDialog do
   * nothing.
   */
  private boolean stateSaved = true;
  private final BackPressStack listeners = new BackPressStack();

  private boolean exitTransitionEnabled = false;

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    helper = new AppNavigator( this );
    // Phones are held in sensor portrait. Tablets keep their default orientation unless a subclass
    // overrides shouldLockOrientation.
    if ( shouldLockOrientation() ) {
      setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
    }
    onAuthenticated();
    // On recreation the flag stays true here and is cleared later by onRestoreInstanceState or
    // onPostResume.
    if ( savedInstanceState == null ) {
      stateSaved = false;
    }
  }

  protected boolean shouldLockOrientation() {
    return !AppUtils.isTablet( this );
  }

  private void onAuthenticated() {
    try {
      // The constant is read reflectively, and the same value is passed as both the flags and the
      // mask. Any Throwable, such as a missing field, leaves the window as it was.
      int hwAccelFlag = WindowManager.LayoutParams.class.getField( "FLAG_HARDWARE_ACCELERATED" ).getInt( null );
      getWindow().setFlags( hwAccelFlag, hwAccelFlag );
    } catch ( Throwable e ) {
      // window flags stay unchanged if the flag cannot be read
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    stateSaved = false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState( Bundle outState ) {
    super.onSaveInstanceState( outState );
    stateSaved = true;
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // Runs after super has handled the press, giving no enter animation and push_out_right as the
    // exit animation.
    if ( isExitTransitionEnabled() )
      overridePendingTransition( 0, R.anim.push_out_right );
  }

  protected boolean isExitTransitionEnabled() { return exitTransitionEnabled; }

  protected void setExitTransitionEnabled( boolean exitTransitionEnabled ) {
    this.exitTransitionEnabled = exitTransitionEnabled;
  }

  @Override protected void onPause() { super.onPause(); }
  @Override protected void onResume() { super.onResume(); }

  @Override protected void onResumeFragments() { super.onResumeFragments(); }

  @Override protected void onStart() { super.onStart(); }
  @Override protected void onRestoreInstanceState( Bundle savedInstanceState ) {
    super.onRestoreInstanceState( savedInstanceState );
    stateSaved = false;
  }

  /**
   * Looks up the tag first, so repeated calls with the same tag show only one dialog.
   * executePendingTransactions makes the new fragment findable at once, so an immediate
   * dismissDialog with that tag finds it.
   */
  protected void showDialog( @NonNull String dialogTag, @StringRes int messageId, boolean cancelable ) {
    if ( !stateSaved ) {
      final FragmentManager fragMan = getSupportFragmentManager();
      final AppCompatDialogFragment existing = (AppCompatDialogFragment) fragMan.findFragmentByTag( dialogTag );
      if ( existing == null ) {
        ProgressDialogFragment.newInstance( this, messageId, cancelable ).show( fragMan, dialogTag );
        fragMan.executePendingTransactions();
      }
    }
  }

  protected void dismissDialog( @NonNull String label ) {
    if ( !stateSaved ) {
      final FragmentManager fragMan = getSupportFragmentManager();
      // The cast throws ClassCastException if the tag belongs to a fragment that is not an
      // AppCompatDialogFragment.
      final AppCompatDialogFragment existing = (AppCompatDialogFragment) fragMan.findFragmentByTag( label );
      if ( existing != null ) {
        // A fragment that is embedded rather than shown as a dialog is left in place.
        if ( existing.getShowsDialog() ) {
          existing.dismiss();
        }
      }
    }
  }

  /**
   * No-op defaults, which subclasses override to react to dialog results or cancellation.
   */
  @Override public void onDialogResult( @NonNull String dialogTag, @NonNull Bundle result ) {}
  @Override public void onDialogCancelled( @NonNull String dialogTag ) {}

  @Override public void accepts( BackPressHandler listener ) { listeners.accepts( listener ); }
  @Override public void unregister( BackPressHandler listener ) { listeners.unregister( listener ); }
  public boolean hasListeners() { return listeners.canHandleBack(); }
}
