/*
 * Rx callback for ChatAdapter's debounced refresh stream: each emitted value is cast to Boolean
 * and passed to onRefreshTick, which may prune the oldest message.
 */
package com.fenrera.solmeria.app.room.chat;

import rx.functions.Action1;

final class AdapterRefreshConsumer implements Action1 {

    private final ChatAdapter adapter;


    private AdapterRefreshConsumer(ChatAdapter adapter) {
        this.adapter = adapter;
    }


    public static Action1 create(ChatAdapter adapter) {
        return new AdapterRefreshConsumer(adapter);
    }


    @Override
    public void call(Object o) {
        this.adapter.onRefreshTick((Boolean) o);
    }
}
