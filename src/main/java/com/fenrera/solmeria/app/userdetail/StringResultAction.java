/*
 * Adapts an RxJava Action1 that bypasses any presenter and writes each emitted String straight to
 * the alias view through showAlias. Unlike the other adapters here, it holds a view rather than a
 * presenter.
 */
package com.fenrera.solmeria.app.userdetail;

import rx.functions.Action1;

final class StringResultAction implements Action1 {
  private final AliasPresenter.AliasView target;
  private StringResultAction(AliasPresenter.AliasView target) {
    this.target = target;
  }

  public static Action1 of(AliasPresenter.AliasView target) {
    return new StringResultAction(target);
  }

  @Override public void call(Object result) {
    target.showAlias((String) result);
  }

  private static Action1 create(AliasPresenter.AliasView target) {
    return new StringResultAction(target);
  }
}
