package com.fenrera.solmeria.app.base;

import d.d.c_2;

/**
 * Adapter that passes trigger values to BasePresenter.handleRefresh.
 */
final class RefreshHandler implements c_2<Boolean> {
  private final BasePresenter presenter;

  private RefreshHandler( BasePresenter presenter ) { this.presenter = presenter; }

  public static c_2<Boolean> of( BasePresenter presenter ) {
    return new RefreshHandler( presenter );
  }

  @Override
  public void a( Boolean refresh ) {
    presenter.handleRefresh( refresh );
  }
}
