package com.fenrera.solmeria.app.base;

import d.d.c_2;

/**
 * Adapter that routes errors through the presenter's errorHandler(), so overrides apply.
 */
final class ErrorHandler implements c_2<Throwable> {
  private final BasePresenter presenter;

  private ErrorHandler( BasePresenter presenter ) { this.presenter = presenter; }

  public static c_2<Throwable> of( BasePresenter presenter ) {
    return new ErrorHandler( presenter );
  }

  @Override
  public void a( Throwable error ) {
    presenter.handleError( error );
  }
}
