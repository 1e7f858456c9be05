package com.fenrera.solmeria.app.base.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.ads.AdController;
import com.fenrera.solmeria.app.ads.AdProvider;
import com.fenrera.solmeria.app.base.PermissionActivity;

import rx.Subscription;

/**
 * Base of the main screens after sign-on: a toolbar, the screen's fragment container and a
 * navigation drawer that lists the sections (NavigationItem) and opens the screen of the one
 * chosen. Subclasses name their own section, which the drawer shows as checked.
 */
public abstract class NavigationActivity extends PermissionActivity {
  private static final String TAG = NavigationActivity.class.getSimpleName();

  /**
   * Set once the ad stream delivers; until then, and for screens that get none, it is null.
   */
  @Nullable protected AdController ads;

  private DrawerLayout drawerLayout;
  private ActionBarDrawerToggle drawerToggle;
  @Nullable private Subscription adSubscription;

  @Override
  protected void onCreate( @Nullable Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.navigation_activity );

    final Toolbar toolbar = (Toolbar) findViewById( R.id.app_tool_bar );
    setSupportActionBar( toolbar );

    drawerLayout = (DrawerLayout) findViewById( R.id.navigation_drawer_layout );
    drawerToggle = new ActionBarDrawerToggle( this, drawerLayout, toolbar,
                                              R.string.navigation_drawer_open, R.string.navigation_drawer_close );
    drawerLayout.addDrawerListener( drawerToggle );

    final NavigationItem[] items = NavigationItem.values();
    final String[] titles = new String[ items.length ];
    for ( int i = 0; i < items.length; i++ ) {
      titles[ i ] = getString( items[ i ].getTitle() );
    }
    final ListView drawerList = (ListView) findViewById( R.id.navigation_drawer_list );
    drawerList.setAdapter( new ArrayAdapter<>( this, android.R.layout.simple_list_item_activated_1, titles ) );
    drawerList.setChoiceMode( ListView.CHOICE_MODE_SINGLE );
    drawerList.setItemChecked( getCurrentItem().ordinal(), true );
    drawerList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick( AdapterView<?> parent, android.view.View view, int position, long id ) {
        onNavigationItemSelected( items[ position ] );
      }
    } );

    // These screens show the signed-in user's data, so a lost connection leads back to sign-on.
    setConnectionRequired( true );
  }

  @Override
  protected void onPostCreate( @Nullable Bundle savedInstanceState ) {
    super.onPostCreate( savedInstanceState );
    drawerToggle.syncState();
  }

  @Override
  public void onConfigurationChanged( Configuration newConfig ) {
    super.onConfigurationChanged( newConfig );
    drawerToggle.onConfigurationChanged( newConfig );
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The ads are told of chats and rooms the user opens through the navigator.
    adSubscription = AdProvider.getAdStream( (Context) this ).subscribe( this::onAdsReady, NavigationActivity::logError );
  }

  @Override
  protected void onStop() {
    if ( adSubscription != null ) {
      adSubscription.unsubscribe();
      adSubscription = null;
    }
    if ( ads != null ) {
      ads.stop();
    }
    super.onStop();
  }

  private void onAdsReady( @NonNull AdController controller ) {
    ads = controller;
    helper.setChatOpenListener( controller );
    helper.setRoomJoinListener( controller );
    controller.start();
  }

  private static void logError( Throwable e ) {
    Log.e( TAG, "", e );
  }

  /**
   * The toolbar's drawer button opens and closes the drawer before anything else sees the item.
   */
  @Override
  public boolean onOptionsItemSelected( @NonNull MenuItem item ) {
    return drawerToggle.onOptionsItemSelected( item ) || super.onOptionsItemSelected( item );
  }

  /**
   * An open drawer takes the back press and is closed.
   */
  @Override
  public void onBackPressed() {
    if ( drawerLayout.isDrawerOpen( GravityCompat.START ) ) {
      drawerLayout.closeDrawer( GravityCompat.START );
    } else {
      super.onBackPressed();
    }
  }

  /**
   * The current section only closes the drawer. Another section's screen is brought up with
   * CLEAR_TOP and SINGLE_TOP, so a screen already in the task is reused, not stacked again.
   */
  protected void onNavigationItemSelected( @NonNull NavigationItem item ) {
    drawerLayout.closeDrawer( GravityCompat.START );
    if ( item != getCurrentItem() ) {
      final Intent intent = new Intent().setClassName( this, item.getScreenClassName() );
      intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
      startActivity( intent );
    }
  }

  /**
   * The screens' presenter views (e.g. RoomBrowserView) take this activity as their context.
   */
  @NonNull
  public Context getContext() {
    return this;
  }

  /**
   * The drawer section this screen belongs to.
   */
  @NonNull
  protected abstract NavigationItem getCurrentItem();
}
