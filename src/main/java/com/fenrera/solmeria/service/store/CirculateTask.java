/*
 * Captures the four arguments of a circulate dispatch and replays them into
 * StoreApi.dispatchCirculate when run, so the call can be handed to another thread.
 */
package com.fenrera.solmeria.service.store;

final class CirculateTask implements Runnable {
    private final StoreApi store;
    private final String recipientId;
    private final String message;
    private final String senderId;
    private final String roomId;

    private CirculateTask(StoreApi store,
                  String recipientId,
                  String message,
                  String senderId,
                  String roomId) {
        this.store = store;
        this.recipientId = recipientId;
        this.message = message;
        this.senderId = senderId;
        this.roomId = roomId;
    }

    public static Runnable create(StoreApi store, String recipientId, String message, String senderId, String roomId) {
        return new CirculateTask(store, recipientId, message, senderId, roomId);
    }

    @Override
    public void run() {
        // Arguments pass in the order recipient, message, sender, room, the same as in create().
        // Swapping two of these strings would still compile.
        store.dispatchCirculate(recipientId, message, senderId, roomId);
    }
}
