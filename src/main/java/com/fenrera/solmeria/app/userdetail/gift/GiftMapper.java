/*
 * Stateless shared function that turns one GiftNotification into a Gift;
 * ReceivedGiftPresenter.showGifts applies it to every item of a loaded list.
 */
package com.fenrera.solmeria.app.userdetail.gift;

import com.fenrera.solmeria.common.struct.GiftNotification;

import java8.util.function.Function;

final class GiftMapper implements Function
{
    private static final GiftMapper INSTANCE = new GiftMapper();

    private GiftMapper(){}

    public static Function getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object apply(Object value)
    {
        return new Gift((GiftNotification)value);
    }
}
