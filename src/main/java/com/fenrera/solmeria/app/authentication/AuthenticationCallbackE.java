/*
 * Adapts the suggested-nicknames dialog's selection callback to the presenter. Each selected name
 * goes unchanged to AuthenticationPresenter.onSuggestedNameSelected, which writes it into the
 * current mode's name field and the view.
 */
package com.fenrera.solmeria.app.authentication;

final class AuthenticationCallbackE implements AuthenticationFragment.SuggestedNicknamesDialogFragment.NicknameSelectedListener {

  private final AuthenticationPresenter target;

  private AuthenticationCallbackE(AuthenticationPresenter presenter) {
    this.target = presenter;
  }

  /**
   * The constructor is private, so instances are built through this static factory.
   */
  public static AuthenticationFragment.SuggestedNicknamesDialogFragment.NicknameSelectedListener of(
      AuthenticationPresenter presenter) {
    return new AuthenticationCallbackE(presenter);
  }

  private static AuthenticationFragment.SuggestedNicknamesDialogFragment.NicknameSelectedListener create(
      AuthenticationPresenter presenter) {
    return new AuthenticationCallbackE(presenter);
  }

  @Override public void onNicknameSelected(String name) {
    target.onSuggestedNameSelected(name);
  }
}
