package com.fenrera.solmeria.app.userdetail;

import d.d.c_2;

/**
 * Adapter that passes a failure to UserProfilePresenter.logError; the value must be a Throwable.
 */
final class UserLoadErrorAction implements c_2 {
  private final UserProfilePresenter presenter;
  private UserLoadErrorAction(UserProfilePresenter presenter) {
    this.presenter = presenter;
  }

  public static c_2 of(UserProfilePresenter presenter) {
    return new UserLoadErrorAction(presenter);
  }

  @Override public void a(Object result) {
    presenter.logError((Throwable) result);
  }

  private static c_2 create(UserProfilePresenter presenter) {
    return new UserLoadErrorAction(presenter);
  }
}
