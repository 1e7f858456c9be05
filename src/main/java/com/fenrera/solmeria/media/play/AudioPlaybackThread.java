/*
 * Runs a background thread that takes byte packets handed to enqueue, decodes each one with a
 * VideoDecoder, and passes the result to a weakly held listener as a VideoFrame2, along with a
 * periodic value read from an FpsCounter. enqueue and run share a bounded PacketQueue of five
 * packets. enqueue picks an admission mode for each packet from VideoDecoder.a, and the queue
 * keeps, drops or restarts its contents according to that mode. Packets are ignored until start is
 * called and while muted. stop clears the queue, interrupts the thread and joins it, and muting
 * makes the loop discard its clock and sleep until it is unmuted or stopped.
 */
package com.fenrera.solmeria.media.play;

import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.media.AudioPlayerControl;
import com.fenrera.solmeria.media.VideoDecoder;

import java.lang.ref.WeakReference;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioPlaybackThread implements AudioPlayerControl, Runnable {
    private static final String LOG_TAG = AudioPlaybackThread.class.getSimpleName();
    private static final int SLEEP_MS = 500;
    private Thread thread;
    private boolean running = false;
    private boolean paused = false;
    private int sampleRate = 0;
    /**
     * The thread holds no strong reference to the listener, so the listener can be collected while
     * playback runs, and callbacks are then skipped.
     */
    private WeakReference<PlaybackListener> listenerRef = null;
    private final PacketQueue packetQueue = new PacketQueue(5);
    /**
     * A null value makes the next unpaused pass create a fresh counter, so time spent paused is
     * never measured.
     */
    private FpsCounter playbackClock = null;
    /**
     * Holds the last value read from the counter; 0 means nothing has been read yet.
     */
    private int lastReportedValue = 0;

    public interface PlaybackListener {
        void onValueChanged(@NonNull AudioPlaybackThread stream, int value);
        void onFrameDecoded(@NonNull AudioPlaybackThread playbackStream, @NonNull VideoFrame2 frame);
    }

    public void setListener(@Nullable PlaybackListener listener) {
        listenerRef = (listener != null) ? new WeakReference<>(listener) : null;
    }

    @Override
    public void start(boolean muted) {
        // Has no effect while already running; the queue is cleared so the new thread starts with
        // no stale packets.
        if (!running) {
            packetQueue.clear();
            running = true;
            // A muted start makes the new thread go straight into the paused branch.
            paused = muted;
            thread = new Thread(this, LOG_TAG);
            thread.start();
        }
    }

    @Override
    public void stop() {
        if (running) {
            // running is cleared first so the loop ends; the interrupt wakes a pending poll, and
            // join waits for the thread to finish.
            running = false;
            packetQueue.clear();
            thread.interrupt();

            try {
                thread.join();
            } catch (InterruptedException e) {
                /* Nothing to do */
            }
        }
    }

    @Override
    public void setMuted(boolean muted) {
        paused = muted;
    }

    @Override
    public boolean isMuted() {
        return paused;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void enqueue(byte[] data) {
        if (!running || paused) return;
        // sampleRate is 0 until the first successful decode; the boolean result is ignored, so a
        // rejected packet is simply lost.
        packetQueue.offerWithMode(data, VideoDecoder.a(sampleRate, data));
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);

        // Counts consecutive decode failures and is reset to 0 by each success.
        int exceptionCount = 0;
        byte[] data;
        byte[] chunk;
        VideoDecoder decoder = new VideoDecoder();

        decoder.initDecoder(0, 0);

        do {
            if (paused) {
                playbackClock = null;
                // The queue is cleared both before and after the pause, which drops packets
                // offered around the moment muting changed.
                packetQueue.clear();

                while (paused && running) {
                    try {
                        Thread.sleep(SLEEP_MS);
                    } catch (InterruptedException e) {
                        /* Do nothing */
                    }
                }

                packetQueue.clear();
            } else {
                if (playbackClock == null) {
                    playbackClock = new FpsCounter();
                }

                try {
                    // Waits up to 66 ms; a timeout gives null and leads to countRendered in the
                    // else branch.
                    data = packetQueue.poll(66L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // An interrupt, such as the one sent by stop, is treated as an empty poll, and
                    // the loop condition then sees running is false.
                    data = null;
                }

                if (data != null) {
                    try {
                        chunk = decoder.decodeFrame(data, data.length);
                        exceptionCount = 0;
                    } catch (Exception e) {
                        chunk = null;

                        // After 150 failures in a row the thread stops itself; OutOfMemoryError is
                        // counted the same way but also logged.
                        if (++exceptionCount >= 150) {
                            running = false;
                        }
                    } catch (OutOfMemoryError e) {
                        chunk = null;
                        Log.e(LOG_TAG, "No memory for decoding: ", e);

                        if (++exceptionCount >= 150) {
                            running = false;
                        }
                    }

                    if (chunk == null) {
                        // Inside a do-while, continue jumps to the running check, so a failure
                        // limit reached above ends the loop here.
                        continue;
                    }

                    if (sampleRate == 0) {
                        // Read once after the first decoded chunk; enqueue uses it from then on
                        // when choosing packet modes.
                        sampleRate = decoder.getDecoderState();
                    }

                    playbackClock.countDecoded();

                    PlaybackListener listener = listenerRef != null ? listenerRef.get() : null;

                    if (listener != null) {
                        listener.onFrameDecoded(this, new VideoFrame2(chunk, decoder.getWidth(), decoder.getHeight()));

                        // Once the counter is warmed up, its value is reported only if it differs
                        // from the last one, for example last 12 and new 15 reports 15, while last
                        // 12 and new 12 reports nothing; a value of 0 is stored but never
                        // reported.
                        if (playbackClock.isWarmedUp()) {
                            int newValue = playbackClock.getFps();

                            if (lastReportedValue == 0 || (Math.abs(lastReportedValue - newValue) > 0)) {
                                lastReportedValue = newValue;

                                if (lastReportedValue > 0) {
                                    listener.onValueChanged(this, lastReportedValue);
                                }
                            }

                            // The counter restarts only after a read, and only while a listener
                            // exists; without a listener it keeps counting.
                            playbackClock = new FpsCounter();
                        }
                    }
                } else {
                    playbackClock.countRendered();
                }
            }
        } while (running);

        // Also covers the self-stop after repeated failures, so isRunning then returns false.
        running = false;
    }

    private class PacketQueue extends ArrayBlockingQueue<byte[]> {
        private static final long serialVersionUID = 1L;
        /**
         * True after construction or clear; set to false once a mode 0 or 3 packet, or a mode -1
         * packet while true, has been admitted.
         */
        private boolean accepting;

        public PacketQueue(int capacity) {
            super(capacity);
            accepting = true;
        }

        public synchronized boolean offerWithMode(byte[] data, int mode) {
            boolean remove = mode == 0;
            boolean flush = mode == 3;

            // These modes drop the queued packets and restart the queue with this one
            if (remove || flush) {
                accepting = false;
                super.clear();
                return super.offer(data);
            }

            if (!accepting) {
                switch (mode) {
                    // Any mode other than -1, 0, 1 and 3 falls into this rejecting case.
                    default:
                    case 2: {
                        return false;
                    }

                    case 1: {
                        if (super.offer(data)) {
                            accepting = false;
                            return true;
                        }

                        // A full queue rejects the mode 1 packet and reopens the queue; from then
                        // on, mode 1 packets are rejected until a mode -1, 0 or 3 packet is
                        // admitted.
                        accepting = true;
                        return false;
                    }

                    case -1: {
                        return super.offer(data);
                    }
                }
            }

            // While accepting, mode -1 is the only mode admitted without clearing; modes 1, 2 and
            // others are rejected below.
            if (mode == -1) {
                if (super.offer(data)) {
                    accepting = false;
                    return true;
                }

                return false;
            }

            return false;
        }

        @Override
        public synchronized void clear() {
            // Clearing also resets the admission state, so every clear from the playback loop,
            // start or stop reopens the queue.
            accepting = true;
            super.clear();
        }
    }
}
