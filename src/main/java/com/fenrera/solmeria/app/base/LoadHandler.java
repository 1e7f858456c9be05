/*
 * Action1 that forwards each Boolean from a readiness stream to the presenter's handleLoad, which
 * runs onLoad only for true while started.
 */
package com.fenrera.solmeria.app.base;

import rx.functions.Action1;

final class LoadHandler implements Action1<Boolean> {
  private final BasePresenter presenter;

  private LoadHandler( BasePresenter presenter ) { this.presenter = presenter; }

  public static Action1<Boolean> of( BasePresenter presenter ) {
    return new LoadHandler( presenter );
  }

  @Override
  public void call( Boolean load ) {
    presenter.handleLoad( load );
  }
}
