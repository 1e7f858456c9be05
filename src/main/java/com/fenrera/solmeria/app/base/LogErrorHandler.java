/*
 * Action1 that forwards each error to the presenter's logError, which writes it to the Android
 * error log under the presenter's simple class name.
 */
package com.fenrera.solmeria.app.base;

import rx.functions.Action1;

final class LogErrorHandler implements Action1<Throwable> {
  private final BasePresenter presenter;

  private LogErrorHandler( BasePresenter presenter ) { this.presenter = presenter; }

  public static Action1<Throwable> of( BasePresenter presenter ) {
    return new LogErrorHandler( presenter );
  }

  @Override
  public void call( Throwable error ) {
    presenter.logError( error );
  }
}
