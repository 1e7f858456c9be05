/*
 * Click listener that holds one chat item and an ImageChatLogRenderer; each click goes to
 * onAcceptClick, which calls the callback's onBreakPrivacyClick.
 */
package com.fenrera.solmeria.app.im.chat.actions;

import android.view.View;

final class ImageAcceptClickListener implements View.OnClickListener {

    private final ImageChatLogRenderer renderer;
    private final ChatLogItem item;

    private ImageAcceptClickListener(ImageChatLogRenderer renderer, ChatLogItem item) {
        this.renderer = renderer;
        this.item = item;
    }

    /**
     * bindOutgoing attaches the result to the break-privacy button.
     */
    public static View.OnClickListener create(ImageChatLogRenderer renderer, ChatLogItem item) {
        return new ImageAcceptClickListener(renderer, item);
    }

    @Override
    public void onClick(View v) {
        renderer.onAcceptClick(item, v);
    }
}
