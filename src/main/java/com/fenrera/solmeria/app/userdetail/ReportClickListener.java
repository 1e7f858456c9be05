package com.fenrera.solmeria.app.userdetail;

import android.view.View;

/**
 * Forwards clicks to the fragment's report handler.
 */
final class ReportClickListener implements View.OnClickListener {
  private final UserDetailFragment fragment;

  private ReportClickListener(UserDetailFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Factory method; the constructor is private.
   */
  public static View.OnClickListener create(UserDetailFragment fragment) {
    return new ReportClickListener(fragment);
  }

  @Override public void onClick(View v) {
    fragment.onReportClick(v);
  }
}
