/*
 * Adapts an RxJava Action1 so that each emitted item is cast to Long and passed to
 * AliasPresenter.setNextChangeTime. Construction is reached only through the static factory of.
 */
package com.fenrera.solmeria.app.userdetail;

import rx.functions.Action1;

final class LongResultAction implements Action1 {
  private final AliasPresenter presenter;
  private LongResultAction(AliasPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(AliasPresenter presenter) {
    return new LongResultAction(presenter);
  }

  @Override public void call(Object result) {
    presenter.setNextChangeTime((Long) result);
  }

  private static Action1 create(AliasPresenter presenter) {
    return new LongResultAction(presenter);
  }
}
