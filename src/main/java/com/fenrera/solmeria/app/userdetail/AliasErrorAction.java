package com.fenrera.solmeria.app.userdetail;

import d.d.c_2;

/**
 * Adapter that passes a failure to AliasPresenter.logError; the value must be a Throwable.
 */
final class AliasErrorAction implements c_2 {
  private final AliasPresenter presenter;
  private AliasErrorAction(AliasPresenter presenter) {
    this.presenter = presenter;
  }

  public static c_2 of(AliasPresenter presenter) {
    return new AliasErrorAction(presenter);
  }

  @Override public void a(Object result) {
    presenter.logError((Throwable) result);
  }

  private static c_2 create(AliasPresenter presenter) {
    return new AliasErrorAction(presenter);
  }
}
