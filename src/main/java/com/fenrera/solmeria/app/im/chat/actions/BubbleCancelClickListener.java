/*
 * Click listener that holds one chat item and a ChatBubbleRenderer; each click goes to
 * onCancelClick, which calls the callback's onBreakPrivacyClick.
 */
package com.fenrera.solmeria.app.im.chat.actions;

import android.view.View;

final class BubbleCancelClickListener implements View.OnClickListener {

    private final ChatBubbleRenderer renderer;
    private final ChatLogItem item;

    private BubbleCancelClickListener(ChatBubbleRenderer renderer, ChatLogItem item) {
        this.renderer = renderer;
        this.item = item;
    }

    /**
     * bindBreakAvailable attaches the result to the break-privacy button.
     */
    public static View.OnClickListener create(ChatBubbleRenderer renderer, ChatLogItem item) {
        return new BubbleCancelClickListener(renderer, item);
    }

    @Override
    public void onClick(View v) {
        renderer.onCancelClick(item, v);
    }
}
