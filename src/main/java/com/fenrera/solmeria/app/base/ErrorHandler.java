/*
 * Action1 that forwards each RxJava error to its presenter's handleError, which passes it on to
 * whatever errorHandler() returns at that moment.
 */
package com.fenrera.solmeria.app.base;

import rx.functions.Action1;

final class ErrorHandler implements Action1<Throwable> {
  private final BasePresenter presenter;

  private ErrorHandler( BasePresenter presenter ) { this.presenter = presenter; }

  public static Action1<Throwable> of( BasePresenter presenter ) {
    return new ErrorHandler( presenter );
  }

  @Override
  public void call( Throwable error ) {
    presenter.handleError( error );
  }
}
