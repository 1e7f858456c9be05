/*
 * A click listener that carries one gift and hands it, with the clicked view, to
 * GiftChatLogRenderer.onGiftClick, which raises the adapter callback. GiftChatLogRenderer makes a
 * new one through create on every bind of an incoming gift row.
 */
package com.fenrera.solmeria.app.im.chat.actions;

import android.view.View;

import com.fenrera.solmeria.common.struct.GiftNotification;

final class GiftClickListener implements View.OnClickListener
{
    private final GiftChatLogRenderer renderer;

    private final GiftNotification gift;



    private GiftClickListener(GiftChatLogRenderer renderer, GiftNotification gift)
    {
        this.renderer = renderer;
        this.gift = gift;
    }

    public static View.OnClickListener create(GiftChatLogRenderer renderer, GiftNotification gift)
    {
        return new GiftClickListener(renderer, gift);
    }

    @Override
    public void onClick(View v)
    {
        renderer.onGiftClick(gift, v);
    }
}
