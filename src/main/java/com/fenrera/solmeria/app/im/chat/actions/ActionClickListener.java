/*
 * Binds a chat log item to a click handler: each click on the view calls the renderer's
 * onDeclineClick with that item and the clicked view. Instances come from the static create
 * factory.
 */
package com.fenrera.solmeria.app.im.chat.actions;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {

    private final ChatBubbleRenderer target;
    private final ChatLogItem item;

    private ActionClickListener(ChatBubbleRenderer target, ChatLogItem item) {
        this.target = target;
        this.item = item;
    }

    public static View.OnClickListener create(ChatBubbleRenderer target, ChatLogItem item) {
        return new ActionClickListener(target, item);
    }

    private static View.OnClickListener newListener(ChatBubbleRenderer target, ChatLogItem item) {
        return new ActionClickListener(target, item);
    }

    @Override
    public void onClick(View v) {
        target.onDeclineClick(item, v);
    }
}
