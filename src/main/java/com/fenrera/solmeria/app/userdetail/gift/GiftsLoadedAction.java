/*
 * Success handler for the own-profile gift load: it casts each emitted value to a list of
 * GiftNotification and hands it to ReceivedGiftPresenter.showGifts for conversion and display.
 */
package com.fenrera.solmeria.app.userdetail.gift;

import com.fenrera.solmeria.common.struct.GiftNotification;

import java.util.List;

import rx.functions.Action1;

final class GiftsLoadedAction implements Action1
{
    private final ReceivedGiftPresenter presenter;

    private GiftsLoadedAction(ReceivedGiftPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static Action1 create(ReceivedGiftPresenter presenter)
    {
        return new GiftsLoadedAction(presenter);
    }

    @Override
    public void call(Object value)
    {
        presenter.showGifts((List<GiftNotification>)value);
    }
}
