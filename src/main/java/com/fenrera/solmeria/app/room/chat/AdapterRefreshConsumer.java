package com.fenrera.solmeria.app.room.chat;

/**
 * Forwards each refresh tick from the Rx chain to ChatAdapter.onRefreshTick.
 */
final class AdapterRefreshConsumer implements d.d.c_2 {

    private final ChatAdapter adapter;


    private AdapterRefreshConsumer(ChatAdapter adapter) {
        this.adapter = adapter;
    }


    public static d.d.c_2 create(ChatAdapter adapter) {
        return new AdapterRefreshConsumer(adapter);
    }


    @Override
    public void a(Object o) {
        this.adapter.onRefreshTick((Boolean) o);
    }
}
