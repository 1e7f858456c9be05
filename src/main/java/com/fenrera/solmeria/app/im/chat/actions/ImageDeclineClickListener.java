/*
 * Click listener that holds one chat item and an ImageChatLogRenderer; each click goes to
 * onDeclineClick, which calls the callback's onDeclineBreakPrivacyClick.
 */
package com.fenrera.solmeria.app.im.chat.actions;

import android.view.View;

final class ImageDeclineClickListener implements View.OnClickListener {

    private final ImageChatLogRenderer renderer;
    private final ChatLogItem item;

    private ImageDeclineClickListener(ImageChatLogRenderer renderer, ChatLogItem item) {
        this.renderer = renderer;
        this.item = item;
    }

    /**
     * bindOutgoing attaches the result to the decline-break-privacy button.
     */
    public static View.OnClickListener create(ImageChatLogRenderer renderer, ChatLogItem item) {
        return new ImageDeclineClickListener(renderer, item);
    }

    @Override
    public void onClick(View v) {
        renderer.onDeclineClick(item, v);
    }
}
