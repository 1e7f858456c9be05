/*
 * Action1 that forwards each Boolean to the presenter's handleUpdate, which calls onUpdate only
 * when the value is true and the presenter is started.
 */
package com.fenrera.solmeria.app.base;

import rx.functions.Action1;

final class UpdateHandler implements Action1<Boolean> {
  private final BasePresenter presenter;

  private UpdateHandler( BasePresenter presenter ) { this.presenter = presenter; }

  public static Action1<Boolean> of( BasePresenter presenter ) {
    return new UpdateHandler( presenter );
  }

  @Override
  public void call( Boolean load ) {
    presenter.handleUpdate( load );
  }
}
