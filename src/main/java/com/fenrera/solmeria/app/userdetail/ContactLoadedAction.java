package com.fenrera.solmeria.app.userdetail;

import com.fenrera.solmeria.service.cache.UserProfile;

import d.d.c_2;

/**
 * Adapter that passes a loaded UserProfile to ContactDetailPresenter.onContactLoaded.
 */
final class ContactLoadedAction implements c_2 {
  private final ContactDetailPresenter presenter;
  private ContactLoadedAction(ContactDetailPresenter presenter) {
    this.presenter = presenter;
  }

  public static c_2 of(ContactDetailPresenter presenter) {
    return new ContactLoadedAction(presenter);
  }

  @Override public void a(Object result) {
    presenter.onContactLoaded((UserProfile) result);
  }

  private static c_2 create(ContactDetailPresenter presenter) {
    return new ContactLoadedAction(presenter);
  }
}
