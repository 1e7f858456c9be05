/*
 * Adapts an RxJava Action1 so that an error from the profile stream is cast to Throwable and
 * passed to UserProfilePresenter.logError. That method ignores the throwable and shows a generic
 * error.
 */
package com.fenrera.solmeria.app.userdetail;

import rx.functions.Action1;

final class UserLoadErrorAction implements Action1 {
  private final UserProfilePresenter presenter;
  private UserLoadErrorAction(UserProfilePresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(UserProfilePresenter presenter) {
    return new UserLoadErrorAction(presenter);
  }

  @Override public void call(Object result) {
    presenter.logError((Throwable) result);
  }

  private static Action1 create(UserProfilePresenter presenter) {
    return new UserLoadErrorAction(presenter);
  }
}
