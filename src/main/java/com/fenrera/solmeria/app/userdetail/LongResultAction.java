package com.fenrera.solmeria.app.userdetail;

import d.d.c_2;

/**
 * Adapter that passes a Long result to AliasPresenter.setNextChangeTime as the next change time.
 */
final class LongResultAction implements c_2 {
  private final AliasPresenter presenter;
  private LongResultAction(AliasPresenter presenter) {
    this.presenter = presenter;
  }

  public static c_2 of(AliasPresenter presenter) {
    return new LongResultAction(presenter);
  }

  @Override public void a(Object result) {
    presenter.setNextChangeTime((Long) result);
  }

  private static c_2 create(AliasPresenter presenter) {
    return new LongResultAction(presenter);
  }
}
