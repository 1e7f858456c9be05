/*
 * Adapts an RxJava Action1 so that an upload error is cast to Throwable and passed to
 * AvatarUploadPresenter.logError. That method logs the message and shows the upload error.
 */
package com.fenrera.solmeria.app.userdetail;

import rx.functions.Action1;

final class UploadErrorAction implements Action1 {
  private final AvatarUploadPresenter presenter;
  private UploadErrorAction(AvatarUploadPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(AvatarUploadPresenter presenter) {
    return new UploadErrorAction(presenter);
  }

  @Override public void call(Object result) {
    presenter.logError((Throwable) result);
  }

  private static Action1 create(AvatarUploadPresenter presenter) {
    return new UploadErrorAction(presenter);
  }
}
