/*
 * Bridges AuthTokenProvider callbacks to a BlockingQueue so a thread can wait for a token. offer
 * never blocks, so a full bounded queue drops the token.
 */
package com.fenrera.solmeria.service.store;

import java.util.concurrent.BlockingQueue;

final class QueueCallback implements AuthTokenProvider.Callback {
    private final BlockingQueue queue;

    private QueueCallback(BlockingQueue queue) {
        this.queue = queue;
    }

    public static AuthTokenProvider.Callback create(BlockingQueue queue) {
        return new QueueCallback(queue);
    }

    @Override
    public void onToken(String token) {
        queue.offer(token);
    }
}
