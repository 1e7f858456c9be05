/*
 * Click listener that holds one chat item and an ImageChatLogRenderer; each click goes to
 * onResendClick, which calls the callback's onSendGiftClick.
 */
package com.fenrera.solmeria.app.im.chat.actions;

import android.view.View;

final class ImageResendClickListener implements View.OnClickListener {

    private final ImageChatLogRenderer renderer;
    private final ChatLogItem item;

    private ImageResendClickListener(ImageChatLogRenderer renderer, ChatLogItem item) {
        this.renderer = renderer;
        this.item = item;
    }

    /**
     * bindOutgoing attaches the result to the send-gift button.
     */
    public static View.OnClickListener create(ImageChatLogRenderer renderer, ChatLogItem item) {
        return new ImageResendClickListener(renderer, item);
    }

    @Override
    public void onClick(View v) {
        renderer.onResendClick(item, v);
    }
}
