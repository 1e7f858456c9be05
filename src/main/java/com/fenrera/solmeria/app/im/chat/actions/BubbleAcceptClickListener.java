/*
 * Click listener that holds one chat item and a ChatBubbleRenderer; each click goes to
 * onAcceptClick, which calls the callback's onUpgradeClick.
 */
package com.fenrera.solmeria.app.im.chat.actions;

import android.view.View;

final class BubbleAcceptClickListener implements View.OnClickListener {

    private final ChatBubbleRenderer renderer;
    private final ChatLogItem item;

    private BubbleAcceptClickListener(ChatBubbleRenderer renderer, ChatLogItem item) {
        this.renderer = renderer;
        this.item = item;
    }

    /**
     * bindPrivacyRejected attaches the result to the upgrade button.
     */
    public static View.OnClickListener create(ChatBubbleRenderer renderer, ChatLogItem item) {
        return new BubbleAcceptClickListener(renderer, item);
    }

    @Override
    public void onClick(View v) {
        renderer.onAcceptClick(item, v);
    }
}
