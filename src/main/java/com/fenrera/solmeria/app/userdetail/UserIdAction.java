/*
 * Adapts an RxJava Action1 that casts each emitted item to Long and passes it to
 * UserIdView.showUserId. That method takes a primitive, so a null item throws NullPointerException
 * on unboxing.
 */
package com.fenrera.solmeria.app.userdetail;

import rx.functions.Action1;

final class UserIdAction implements Action1 {
  private final UserIdPresenter.UserIdView view;
  private UserIdAction(UserIdPresenter.UserIdView view) {
    this.view = view;
  }

  public static Action1 of(UserIdPresenter.UserIdView view) {
    return new UserIdAction(view);
  }

  @Override public void call(Object result) {
    view.showUserId((Long) result);
  }

  private static Action1 create(UserIdPresenter.UserIdView view) {
    return new UserIdAction(view);
  }
}
