/*
 * Click listener that holds one chat item and a ChatBubbleRenderer; each click goes to
 * onResendClick, which calls the callback's onDeclineBreakPrivacyClick.
 */
package com.fenrera.solmeria.app.im.chat.actions;

import android.view.View;

final class BubbleResendClickListener implements View.OnClickListener {

    private final ChatBubbleRenderer renderer;
    private final ChatLogItem item;

    private BubbleResendClickListener(ChatBubbleRenderer renderer, ChatLogItem item) {
        this.renderer = renderer;
        this.item = item;
    }

    /**
     * bindBreakAvailable attaches the result to the decline-break-privacy button.
     */
    public static View.OnClickListener create(ChatBubbleRenderer renderer, ChatLogItem item) {
        return new BubbleResendClickListener(renderer, item);
    }

    @Override
    public void onClick(View v) {
        renderer.onResendClick(item, v);
    }
}
