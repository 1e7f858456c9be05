package com.fenrera.solmeria.app.base;

import d.d.c_2;

/**
 * Adapter that passes trigger values to BasePresenter.handleLoad.
 */
final class LoadHandler implements c_2<Boolean> {
  private final BasePresenter presenter;

  private LoadHandler( BasePresenter presenter ) { this.presenter = presenter; }

  public static c_2<Boolean> of( BasePresenter presenter ) {
    return new LoadHandler( presenter );
  }

  @Override
  public void a( Boolean load ) {
    presenter.handleLoad( load );
  }
}
