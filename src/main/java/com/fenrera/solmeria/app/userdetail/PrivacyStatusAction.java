package com.fenrera.solmeria.app.userdetail;

import com.fenrera.solmeria.service.cache.UserProfile;

import d.d.c_2;

/**
 * Adapter that passes the loaded UserProfile to PrivacySettingsPresenter.onStatusLoaded.
 */
final class PrivacyStatusAction implements c_2 {
  private final PrivacySettingsPresenter presenter;
  private PrivacyStatusAction(PrivacySettingsPresenter presenter) {
    this.presenter = presenter;
  }

  public static c_2 of(PrivacySettingsPresenter presenter) {
    return new PrivacyStatusAction(presenter);
  }

  @Override public void a(Object result) {
    presenter.onStatusLoaded((UserProfile) result);
  }

  private static c_2 create(PrivacySettingsPresenter presenter) {
    return new PrivacyStatusAction(presenter);
  }
}
