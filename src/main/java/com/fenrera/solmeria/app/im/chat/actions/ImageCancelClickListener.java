/*
 * Click listener that holds one chat item and an ImageChatLogRenderer; each click goes to
 * onCancelClick, which calls the callback's onUpgradeClick.
 */
package com.fenrera.solmeria.app.im.chat.actions;

import android.view.View;

final class ImageCancelClickListener implements View.OnClickListener {

    private final ImageChatLogRenderer renderer;
    private final ChatLogItem item;

    private ImageCancelClickListener(ImageChatLogRenderer renderer, ChatLogItem item) {
        this.renderer = renderer;
        this.item = item;
    }

    /**
     * bindOutgoing attaches the result to the upgrade button.
     */
    public static View.OnClickListener create(ImageChatLogRenderer renderer, ChatLogItem item) {
        return new ImageCancelClickListener(renderer, item);
    }

    @Override
    public void onClick(View v) {
        renderer.onCancelClick(item, v);
    }
}
