package com.fenrera.solmeria.app.userdetail;

import d.d.c_2;

/**
 * Adapter that unboxes a Long result and hands it to showUserId; a null value throws on unboxing.
 */
final class UserIdAction implements c_2 {
  private final UserIdPresenter.UserIdView view;
  private UserIdAction(UserIdPresenter.UserIdView view) {
    this.view = view;
  }

  public static c_2 of(UserIdPresenter.UserIdView view) {
    return new UserIdAction(view);
  }

  @Override public void a(Object result) {
    view.showUserId((Long) result);
  }

  private static c_2 create(UserIdPresenter.UserIdView view) {
    return new UserIdAction(view);
  }
}
