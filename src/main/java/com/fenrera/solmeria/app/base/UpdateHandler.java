package com.fenrera.solmeria.app.base;

import d.d.c_2;

/**
 * Adapter that passes trigger values to BasePresenter.handleUpdate.
 */
final class UpdateHandler implements c_2<Boolean> {
  private final BasePresenter presenter;

  private UpdateHandler( BasePresenter presenter ) { this.presenter = presenter; }

  public static c_2<Boolean> of( BasePresenter presenter ) {
    return new UpdateHandler( presenter );
  }

  @Override
  public void a( Boolean load ) {
    presenter.handleUpdate( load );
  }
}
