/*
 * Decodes batches of users' video buffers on a background thread and passes the results to a
 * listener. Callers hand in lists of ChannelUser through enqueue. The thread started in the
 * constructor takes the lists one at a time in arrival order and turns each user's first decodable
 * buffer into a Notification2 payload. It then reports the whole batch through
 * MessageListener.onMessages, on that same thread.
 */
package com.fenrera.solmeria.service.room;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.common.struct.Notification2;
import com.fenrera.solmeria.media.VideoDecoder;
import com.fenrera.solmeria.service.room.model.ChannelUser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageDispatcher {

    private final MessageListener listener;

    private final DispatchThread dispatcher = new DispatchThread();

    public MessageDispatcher(@NonNull MessageListener listener) {
        this.listener = listener;
        // The thread starts in the constructor, so lists enqueued right after construction are
        // queued and then processed in order.
        dispatcher.start();
    }

    public void enqueue(@NonNull List<ChannelUser> users) {
       dispatcher.enqueue(users);
    }

    public interface MessageListener {

        void onMessages(@NonNull List<Notification2> messages);
    }

    private class DispatchThread extends Thread {

        private final LinkedBlockingQueue<List<ChannelUser>> queue = new LinkedBlockingQueue<>();

        public void enqueue(@NonNull List<ChannelUser> users) {
            queue.add(users);
        }

        @Override
        public void run() {
            try {
                do {
                    // take blocks until a list arrives. An interrupt ends the loop and with it the
                    // thread, and lists still in the queue stay undelivered.
                    dispatch(queue.take());
                }
                while (true);
            }
            catch (InterruptedException ignored) {
            }
        }

        private void dispatch(@NonNull List<ChannelUser> videos) {
            List<Notification2> messages = new ArrayList<>();

            for (ChannelUser video : videos) {
                // Null users and users without buffers are skipped. The listener is still called
                // with the batch even if nothing in it decodes, so it can receive an empty list.
                if (video == null || video.getBuffers() == null) continue;

                Notification2.Payload media = decodeMedia(video.getBuffers());
                if (media == null) continue;

                messages.add(new Notification2(video.getName(), video.getTimestamp(), video.getState(), media));
            }

            listener.onMessages(messages);
        }

        @Nullable
        private Notification2.Payload decodeMedia(@NonNull List<ByteBuffer> buffers) {
            // Each user gets a fresh decoder, which the finally block closes. Only the first
            // buffer that decodes produces a payload, and width and height are read from the
            // decoder just after that frame. For buffers [bad, good, good], the first is skipped,
            // the second is returned and the third is never read.
            VideoDecoder decoder = new VideoDecoder();
            decoder.initDecoder(0, 0);

            try {
                for (ByteBuffer buffer : buffers) {
                    byte[] bytes = decodeBuffer(decoder, buffer);
                    if (bytes == null) continue;

                    return new Notification2.Payload(bytes, decoder.getWidth(), decoder.getHeight());
                }

                return null;
            }
            finally {
                try {
                    decoder.close();
                }
                catch (IOException error) {
                    error.printStackTrace();
                }
            }
        }

        @Nullable
        private byte[] decodeBuffer(@NonNull VideoDecoder decoder, @NonNull ByteBuffer buffer) {
            // Copying the remaining bytes moves the buffer's position to its limit, so a later
            // pass over the same buffer finds nothing left to read.
            byte[] bits = new byte[buffer.remaining()];
            buffer.get(bits);

            try {
                return decoder.decodeFrame(bits, bits.length);
            }
            catch (OutOfMemoryError | Exception ignored) {
                return null;
            }
        }
    }
}
