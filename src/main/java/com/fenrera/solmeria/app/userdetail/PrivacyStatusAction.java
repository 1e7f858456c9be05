/*
 * Adapts an RxJava Action1 so that each item from the user stream is cast to the cache UserProfile
 * and given to PrivacySettingsPresenter.onStatusLoaded. That method only stores the item's flags.
 */
package com.fenrera.solmeria.app.userdetail;

import com.fenrera.solmeria.service.cache.UserProfile;

import rx.functions.Action1;

final class PrivacyStatusAction implements Action1 {
  private final PrivacySettingsPresenter presenter;
  private PrivacyStatusAction(PrivacySettingsPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(PrivacySettingsPresenter presenter) {
    return new PrivacyStatusAction(presenter);
  }

  @Override public void call(Object result) {
    presenter.onStatusLoaded((UserProfile) result);
  }

  private static Action1 create(PrivacySettingsPresenter presenter) {
    return new PrivacyStatusAction(presenter);
  }
}
