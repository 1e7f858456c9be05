/*
 * Connects the nickname dialog's selection callback to AuthenticationPresenter.onNickSelected.
 * That method passes the current Facebook token and the chosen nick to the facade's
 * loginWithAccount, rather than only filling the name field as AuthenticationCallbackE does.
 */
package com.fenrera.solmeria.app.authentication;

final class AuthenticationNickCallback implements AuthenticationFragment.SuggestedNicknamesDialogFragment.NicknameSelectedListener {

  private final AuthenticationPresenter target;

  private AuthenticationNickCallback(AuthenticationPresenter presenter) {
    this.target = presenter;
  }

  public static AuthenticationFragment.SuggestedNicknamesDialogFragment.NicknameSelectedListener of(
      AuthenticationPresenter presenter) {
    return new AuthenticationNickCallback(presenter);
  }

  private static AuthenticationFragment.SuggestedNicknamesDialogFragment.NicknameSelectedListener create(
      AuthenticationPresenter presenter) {
    return new AuthenticationNickCallback(presenter);
  }

  @Override public void onNicknameSelected(String nick) {
    target.onNickSelected(nick);
  }
}
