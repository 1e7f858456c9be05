package com.fenrera.solmeria.app.base.connection;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.BaseActivity;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.common.struct.ConnectionState;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Base of the screens that follow the server connection while started: a connecting dialog while
 * the connection is being made (when the screen asks for it), and, for screens that need the
 * connection, a return to the start page once it is lost.
 */
public class ConnectionActivity extends BaseActivity {
  private static final String TAG = ConnectionActivity.class.getSimpleName();
  private static final String CONNECTING_DIALOG_TAG = "connecting_dialog_tag";
  /**
   * Named by class name, so the screens compile without the launcher chain's classes.
   */
  private static final String START_PAGE = "com.fenrera.solmeria.app.pages.StartPage";

  private boolean connectionRequired = false;
  private boolean connectingDialogEnabled = false;
  @Nullable private Subscription connectionSubscription;

  @Override
  protected void onStart() {
    super.onStart();
    // The state stream delivers on the main thread, where the dialogs and finish() are safe.
    connectionSubscription = SessionManager.getInstance().getConnectionFacade().observeConnectionStatus()
        .observeOn( AndroidSchedulers.mainThread() )
        .subscribe( this::onConnectionStateChanged, ConnectionActivity::logError );
  }

  @Override
  protected void onStop() {
    if ( connectionSubscription != null ) {
      connectionSubscription.unsubscribe();
      connectionSubscription = null;
    }
    super.onStop();
  }

  /**
   * A screen that needs the connection is left for the start page when it is lost; others stay.
   */
  protected void setConnectionRequired( boolean required ) {
    this.connectionRequired = required;
  }

  /**
   * Turns the connecting dialog on or off; when on, it shows at once if a connection is being made.
   */
  protected void showConnectingDialog( boolean show ) {
    this.connectingDialogEnabled = show;
    if ( !show ) {
      dismissDialog( CONNECTING_DIALOG_TAG );
    } else if ( SessionManager.getInstance().getConnectionFacade().getConnectionStatus().isConnecting() ) {
      showDialog( CONNECTING_DIALOG_TAG, R.string.prg_connecting, true );
    }
  }

  protected void onConnectionStateChanged( @NonNull ConnectionState state ) {
    switch ( state.getStatus() ) {
      case CONNECTING:
        if ( connectingDialogEnabled ) {
          showDialog( CONNECTING_DIALOG_TAG, R.string.prg_connecting, true );
        }
        break;
      case CONNECTED:
        dismissDialog( CONNECTING_DIALOG_TAG );
        break;
      case NOT_CONNECTED:
        dismissDialog( CONNECTING_DIALOG_TAG );
        if ( connectionRequired ) {
          navigateToStart();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Cancelling the connecting dialog gives up the connection, as the sign-on page's does.
   */
  @Override
  public void onDialogCancelled( @NonNull String dialogTag ) {
    super.onDialogCancelled( dialogTag );
    if ( CONNECTING_DIALOG_TAG.equals( dialogTag ) ) {
      SessionManager.getInstance().disconnect();
    }
  }

  /**
   * The start page routes a lost connection to sign-on; auto-connect is suppressed so it does not
   * reconnect at once. This screen, with its extras, is named as the target that follows sign-on.
   */
  private void navigateToStart() {
    final Intent intent = new Intent().setClassName( this, START_PAGE ).putExtras( getIntent() );
    intent.putExtra( "target_page", getClass().getName() );
    intent.putExtra( "action", "startup_action" );
    intent.putExtra( "suppress-auto-connect", true );
    intent.putExtra( "intent_source", getClass().getName() );
    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
    startActivity( intent );
    finish();
  }

  private static void logError( Throwable e ) {
    Log.e( TAG, "", e );
  }
}
