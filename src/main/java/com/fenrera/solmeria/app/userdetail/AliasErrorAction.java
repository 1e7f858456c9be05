/*
 * Adapts an RxJava Action1 so that an error emitted by a subscription reaches
 * AliasPresenter.logError. The untyped argument is cast to Throwable, so any other non-null type
 * fails with ClassCastException.
 */
package com.fenrera.solmeria.app.userdetail;

import rx.functions.Action1;

final class AliasErrorAction implements Action1 {
  private final AliasPresenter presenter;
  private AliasErrorAction(AliasPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(AliasPresenter presenter) {
    return new AliasErrorAction(presenter);
  }

  @Override public void call(Object result) {
    presenter.logError((Throwable) result);
  }

  private static Action1 create(AliasPresenter presenter) {
    return new AliasErrorAction(presenter);
  }
}
