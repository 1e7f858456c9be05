package com.fenrera.solmeria.app.base;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.util.Log;

import d.d_2;
import d.g_2;
import d.k_2;
import d.a.b.a_2;
import d.d.c_2;
import d.l.b_2;

import com.fenrera.solmeria.app.d.hub.ConnectionHub;

/**
 * Keeps two subscription groups: trigger subscriptions released on stop, and subscriptions added
 * by subclasses, released by clearSubscriptions (also called from stop).
 */
public abstract class BasePresenter implements PresenterLifecycle {
  private final String tag = getClass().getSimpleName();

  @NonNull private final b_2 stopSubscriptions = new b_2();
  @NonNull private final b_2 destroySubscriptions = new b_2();

  protected boolean started = false;

  @NonNull private final ConnectionHub dataSource;
  @NonNull protected final g_2 scheduler;

  public BasePresenter( @NonNull ConnectionHub dataSource, @NonNull g_2 scheduler ) {
    this.dataSource = dataSource;
    this.scheduler = scheduler;
  }

  @CallSuper
  @Override
  public void start() {
    started = true;
    // Triggers are subscribed before the first run, so a trigger firing during start is not lost.
    subscribeSafely( dataSource.observeAReadyState(), LoadHandler.of( this ) );
    subscribeSafely( dataSource.observeBReadyState(), RefreshHandler.of( this ) );
    subscribeSafely( dataSource.observeCReadyState(), UpdateHandler.of( this ) );
    // Runs all three hooks once on start, whether or not a trigger has fired.
    onLoad();
    onRefresh();
    onUpdate();
  }

  void handleLoad( Boolean load ) {
    // Only a true value starts a load; false is ignored.
    if ( load ) loadIfStarted();
  }

  void handleRefresh( Boolean refresh ) {
    if ( refresh ) refreshIfStarted();
  }

  void handleUpdate( Boolean update ) {
    if ( update ) updateIfStarted();
  }

  @CallSuper
  @Override
  public void stop() {
    started = false;
    // Trigger subscriptions go first, so no trigger fires once the group has been emptied.
    stopSubscriptions.c();
    clearSubscriptions();
  }

  @CallSuper
  protected void loadIfStarted() {
    // Guards against triggers delivered after stop.
    if ( started )
      onLoad();
  }

  @CallSuper
  protected void refreshIfStarted() {
    if ( started )
      onRefresh();
  }

  @CallSuper
  protected void updateIfStarted() {
    if ( started )
      onUpdate();
  }

  protected void onLoad() {}

  protected void onRefresh() {}

  protected void onUpdate() {}

  protected void addSubscription( @NonNull k_2 subscription ) {
    destroySubscriptions.a( subscription );
  }

  protected <T> void subscribe(
      @NonNull d_2<T> observable, @NonNull c_2<? super T> onNext
  ) {
    // Errors go through errorHandler(), so a subclass that overrides it changes the handling here.
    subscribe( observable, onNext, ErrorHandler.of( this ) );
  }

  void handleError( Throwable error ) {
    errorHandler().a( error );
  }

  protected <T> void subscribe(
      @NonNull d_2<T> observable, @NonNull c_2<? super T> onNext, @NonNull c_2<Throwable> onError
  ) {
    // Added to the group cleared by clearSubscriptions, which stop also calls.
    destroySubscriptions.a( applySchedulers( observable ).b( onNext, onError ) );
  }

  @CallSuper
  protected void clearSubscriptions() {
    destroySubscriptions.c();
  }

  @NonNull
  protected c_2<Throwable> errorHandler() {
    // The default only logs the error.
    return LogErrorHandler.of( this );
  }

  void logError( Throwable error ) {
    Log.e( tag, "", error );
  }

  @NonNull
  protected <T> d_2<T> applySchedulers( @NonNull d_2<T> observable ) {
    // Work runs on the presenter's scheduler, with results delivered on the scheduler from
    // a_2.a().
    return observable.d( scheduler )
                     .a( a_2.a() );
  }

  // subscriptions made here are released on stop()
  private <T> void subscribeSafely(
      @NonNull d_2<T> observable, @NonNull c_2<? super T> onNext
  ) {
    stopSubscriptions.a( applySchedulers( observable ).b( onNext, errorHandler() ) );
  }

}
