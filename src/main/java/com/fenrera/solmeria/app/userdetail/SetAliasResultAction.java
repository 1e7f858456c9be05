/*
 * Adapts an RxJava Action1 so that each emitted item is cast to SetUserAliasResult and passed to
 * AliasPresenter.handleResult. A value of any other type throws ClassCastException inside call.
 */
package com.fenrera.solmeria.app.userdetail;

import com.fenrera.solmeria.common.struct.SetUserAliasResult;

import rx.functions.Action1;

final class SetAliasResultAction implements Action1 {
  private final AliasPresenter presenter;
  private SetAliasResultAction(AliasPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(AliasPresenter presenter) {
    return new SetAliasResultAction(presenter);
  }

  @Override public void call(Object result) {
    presenter.handleResult((SetUserAliasResult) result);
  }

  private static Action1 create(AliasPresenter presenter) {
    return new SetAliasResultAction(presenter);
  }
}
