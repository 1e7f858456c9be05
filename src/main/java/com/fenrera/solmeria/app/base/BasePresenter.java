/*
 * Base presenter that ties RxJava subscriptions to a start/stop lifecycle. start subscribes to
 * three readiness streams from the ConnectionHub, and a small handler routes each one back into
 * onLoad, onRefresh or onUpdate, but only while started is true. Every stream is subscribed on the
 * given scheduler and observed on the Android main thread. stop sets started to false and clears
 * both subscription groups.
 */
package com.fenrera.solmeria.app.base;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.util.Log;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import com.fenrera.solmeria.app.d.hub.ConnectionHub;

public abstract class BasePresenter implements PresenterLifecycle {
  private final String tag = getClass().getSimpleName();

  /**
   * Holds the readiness subscriptions made in start and is cleared in stop.
   */
  @NonNull private final CompositeSubscription stopSubscriptions = new CompositeSubscription();
  /**
   * Holds subscriptions from subscribe and addSubscription. clearSubscriptions empties it, and
   * stop calls clearSubscriptions too.
   */
  @NonNull private final CompositeSubscription destroySubscriptions = new CompositeSubscription();

  /**
   * Gates the IfStarted methods, so a true value delivered after stop triggers nothing.
   */
  protected boolean started = false;

  @NonNull private final ConnectionHub dataSource;
  @NonNull protected final Scheduler scheduler;

  public BasePresenter( @NonNull ConnectionHub dataSource, @NonNull Scheduler scheduler ) {
    this.dataSource = dataSource;
    this.scheduler = scheduler;
  }

  @CallSuper
  @Override
  public void start() {
    started = true;
    subscribeSafely( dataSource.observeSolmeriaReady(), LoadHandler.of( this ) );
    subscribeSafely( dataSource.observeListenerReady(), RefreshHandler.of( this ) );
    subscribeSafely( dataSource.observeRoomReady(), UpdateHandler.of( this ) );
    // The three callbacks also run once directly, whatever the streams later emit. A stream that
    // then emits true runs the matching callback again.
    onLoad();
    onRefresh();
    onUpdate();
  }

  /**
   * Unboxes the value, so a null emission throws NullPointerException.
   */
  void handleLoad( Boolean load ) {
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
    stopSubscriptions.clear();
    clearSubscriptions();
  }

  @CallSuper
  protected void loadIfStarted() {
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

  protected void addSubscription( @NonNull Subscription subscription ) {
    destroySubscriptions.add( subscription );
  }

  protected <T> void subscribe(
      @NonNull Observable<T> observable, @NonNull Action1<? super T> onNext
  ) {
    // ErrorHandler calls back into handleError, which looks up errorHandler() when the error
    // occurs, so a subclass override of errorHandler takes effect.
    subscribe( observable, onNext, ErrorHandler.of( this ) );
  }

  void handleError( Throwable error ) {
    errorHandler().call( error );
  }

  protected <T> void subscribe(
      @NonNull Observable<T> observable, @NonNull Action1<? super T> onNext, @NonNull Action1<Throwable> onError
  ) {
    destroySubscriptions.add( applySchedulers( observable ).subscribe( onNext, onError ) );
  }

  @CallSuper
  protected void clearSubscriptions() {
    destroySubscriptions.clear();
  }

  @NonNull
  protected Action1<Throwable> errorHandler() {
    return LogErrorHandler.of( this );
  }

  void logError( Throwable error ) {
    Log.e( tag, "", error );
  }

  @NonNull
  protected <T> Observable<T> applySchedulers( @NonNull Observable<T> observable ) {
    // Work runs on the presenter's scheduler, with results delivered on the scheduler from
    // AndroidSchedulers.mainThread().
    return observable.subscribeOn( scheduler )
                     .observeOn( AndroidSchedulers.mainThread() );
  }

  // subscriptions made here are released on stop()
  private <T> void subscribeSafely(
      @NonNull Observable<T> observable, @NonNull Action1<? super T> onNext
  ) {
    // Unlike subscribe, this takes errorHandler() once, at subscription time.
    stopSubscriptions.add( applySchedulers( observable ).subscribe( onNext, errorHandler() ) );
  }

}
