/*
 * Adapts an RxJava Action1 so that each emitted item is cast to the cache UserProfile and passed
 * to ContactDetailPresenter.onContactLoaded. A value of any other type fails with
 * ClassCastException.
 */
package com.fenrera.solmeria.app.userdetail;

import com.fenrera.solmeria.service.cache.UserProfile;

import rx.functions.Action1;

final class ContactLoadedAction implements Action1 {
  private final ContactDetailPresenter presenter;
  private ContactLoadedAction(ContactDetailPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(ContactDetailPresenter presenter) {
    return new ContactLoadedAction(presenter);
  }

  @Override public void call(Object result) {
    presenter.onContactLoaded((UserProfile) result);
  }

  private static Action1 create(ContactDetailPresenter presenter) {
    return new ContactLoadedAction(presenter);
  }
}
