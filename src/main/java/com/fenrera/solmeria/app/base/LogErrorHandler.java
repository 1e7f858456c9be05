package com.fenrera.solmeria.app.base;

import d.d.c_2;

/**
 * Adapter that logs errors under the presenter's tag; it is the default errorHandler().
 */
final class LogErrorHandler implements c_2<Throwable> {
  private final BasePresenter presenter;

  private LogErrorHandler( BasePresenter presenter ) { this.presenter = presenter; }

  public static c_2<Throwable> of( BasePresenter presenter ) {
    return new LogErrorHandler( presenter );
  }

  @Override
  public void a( Throwable error ) {
    presenter.logError( error );
  }
}
