/*
 * Action1 that forwards each Boolean to the presenter's handleRefresh, which calls onRefresh only
 * when the value is true and the presenter is started.
 */
package com.fenrera.solmeria.app.base;

import rx.functions.Action1;

final class RefreshHandler implements Action1<Boolean> {
  private final BasePresenter presenter;

  private RefreshHandler( BasePresenter presenter ) { this.presenter = presenter; }

  public static Action1<Boolean> of( BasePresenter presenter ) {
    return new RefreshHandler( presenter );
  }

  @Override
  public void call( Boolean refresh ) {
    presenter.handleRefresh( refresh );
  }
}
