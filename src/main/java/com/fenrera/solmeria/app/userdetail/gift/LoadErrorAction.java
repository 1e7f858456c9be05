/*
 * Error handler for the presenter's sender load: it casts the value to Throwable and passes it to
 * ReceivedGiftPresenter.logError, which shows a load error in the view.
 */
package com.fenrera.solmeria.app.userdetail.gift;

import rx.functions.Action1;

final class LoadErrorAction implements Action1
{
    private final ReceivedGiftPresenter presenter;

    private LoadErrorAction(ReceivedGiftPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static Action1 create(ReceivedGiftPresenter presenter)
    {
        return new LoadErrorAction(presenter);
    }

    @Override
    public void call(Object value)
    {
        presenter.logError((Throwable)value);
    }
}
