/*
 * Click listener that forwards every click to UserDetailFragment.onSubscriptionClick with the
 * clicked view; instances come only from create, since the constructor is private.
 */
package com.fenrera.solmeria.app.userdetail;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
  private final UserDetailFragment fragment;

  private DeleteClickListener(UserDetailFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(UserDetailFragment fragment) {
    return new DeleteClickListener(fragment);
  }

  @Override public void onClick(View v) {
    fragment.onSubscriptionClick(v);
  }
}
