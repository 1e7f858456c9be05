package com.fenrera.solmeria.app.userdetail.gift;

import com.fenrera.solmeria.common.struct.GiftNotification;

import java.util.List;

import d.d.c_2;

/**
 * Casts the loaded value to a list of notifications and passes it to the presenter.
 */
final class GiftsLoadedAction implements c_2
{
    private final ReceivedGiftPresenter presenter;

    private GiftsLoadedAction(ReceivedGiftPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static c_2 create(ReceivedGiftPresenter presenter)
    {
        return new GiftsLoadedAction(presenter);
    }

    @Override
    public void a(Object value)
    {
        presenter.showGifts((List<GiftNotification>)value);
    }
}
