/*
 * Success handler for the non-own-profile load: it casts the emitted value to
 * Optional<StickerSetInfo2> and passes it to ReceivedGiftPresenter.onSenderGiftsLoaded, which
 * shows its items when present.
 */
package com.fenrera.solmeria.app.userdetail.gift;

import com.fenrera.solmeria.common.struct.StickerSetInfo2;

import java8.util.Optional;

import rx.functions.Action1;

final class SenderLoadedAction implements Action1
{
    private final ReceivedGiftPresenter presenter;

    private SenderLoadedAction(ReceivedGiftPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static Action1 create(ReceivedGiftPresenter presenter)
    {
        return new SenderLoadedAction(presenter);
    }

    @Override
    public void call(Object value)
    {
        presenter.onSenderGiftsLoaded((Optional<StickerSetInfo2>)value);
    }
}
