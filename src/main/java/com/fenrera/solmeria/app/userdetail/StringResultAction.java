package com.fenrera.solmeria.app.userdetail;

import d.d.c_2;

/**
 * Adapter that passes a String result straight to the alias view; any other type fails the cast.
 */
final class StringResultAction implements c_2 {
  private final AliasPresenter.AliasView target;
  private StringResultAction(AliasPresenter.AliasView target) {
    this.target = target;
  }

  public static c_2 of(AliasPresenter.AliasView target) {
    return new StringResultAction(target);
  }

  @Override public void a(Object result) {
    target.showAlias((String) result);
  }

  private static c_2 create(AliasPresenter.AliasView target) {
    return new StringResultAction(target);
  }
}
