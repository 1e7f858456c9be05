/*
 * Plays encoded mono audio packets. Callers pass packets to enqueue, and a worker thread started
 * by start takes them from a small bounded queue. The worker decodes them with AudioCodec and
 * writes 16-bit PCM at 22050 Hz to a streaming AudioTrack. The running, muted and worker fields
 * are shared with the worker and steer its loop. stop only clears running and the queue; the
 * worker then releases the AudioTrack and the codec itself.
 */
package com.fenrera.solmeria.media.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;
import android.support.annotation.NonNull;
import android.util.Log;

import com.fenrera.solmeria.media.AudioCodec;
import com.fenrera.solmeria.media.AudioPlayerControl;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioPlayer implements AudioPlayerControl, Runnable {

    private static final String TAG = AudioPlayer.class.getSimpleName();

    private static final int IDLE_SLEEP_MS = 500;
    /**
     * 2205 samples at 22050 Hz is 0.1 s. The zero-filled array of this size is written as silence
     * each time playback starts or resumes.
     */
    private static final int FRAME_SAMPLES = 2205;
    private static final int SAMPLE_RATE = 22050;
    private static final int MIN_BUFFER_FRAMES = 10;

    @NonNull
    private final BlockingQueue<ByteBuffer> queue;

    private volatile boolean running;
    private volatile Thread worker;
    private boolean muted;

    public AudioPlayer() {
        running = false;
        muted = false;
        // 10 / 3 is 3 with integer division, so at most three packets wait and further ones are
        // dropped by enqueue.
        queue = new ArrayBlockingQueue<>(MIN_BUFFER_FRAMES / 3);
    }

    @Override
    public void start(boolean muted) {
        if (!running) {
            queue.clear();
            running = true;
            this.muted = muted;
            worker = new Thread(this, TAG);
            worker.start();
        }
    }

    @Override
    public void stop() {
        if (running) {
            // Neither joins nor interrupts the worker, which sees running is false at its next
            // loop check and cleans up itself.
            running = false;
            queue.clear();
        }
    }

    @Override

    public void setMuted(boolean mute) {
        muted = mute;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * @param audioData encoded audio packet
     */
    public void enqueue(@NonNull byte[] audioData) {
        if (running && !muted) {
            // ByteBuffer.wrap shares the caller's array, so the array must not be reused until the
            // worker has read it. When the queue is full, the packet is dropped.
            final boolean queueFull = !queue.offer(ByteBuffer.wrap(audioData));
            if (queueFull) {
                Log.w(TAG, "skipping audio packet!!");
            }
        }
    }

    @Override
    public void run() {
        // Only the thread that start made last keeps running; an older one leaves its loop.
        final Thread self = Thread.currentThread();

        final AudioCodec codec = new AudioCodec();
        codec.a();

        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Never below 10810 bytes, even if the device minimum is smaller.
        if (bufferSize < 10810) {
            bufferSize = 10810;
        }

        final short[] decodedSamples = new short[FRAME_SAMPLES];

        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        AudioTrack audioTrack = null;
        int encodedFrameLength = 650;
        int pollTimeoutMs = 145;
        int minPacketSize = encodedFrameLength / 10; // smaller leftovers are dropped
        int frameLength;
        ByteBuffer packetBuffer;
        int decodedSize;
        byte[] encodedFrame;
        short[] decodedFrame;

        while (running && worker == self) {
            // If the track fails to initialize, clearing running ends the thread, and the continue
            // makes the loop condition see it at once.
            if (audioTrack == null) {
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    audioTrack.play();
                    audioTrack.write(decodedSamples, 0, decodedSamples.length);
                } else {
                    audioTrack.release();
                    audioTrack = null;
                }
                queue.clear();
                if (null == audioTrack) {
                    Log.e(TAG, "Failed to init/reInit player");
                    running = false;
                }
                continue;
            }
            // Muting pauses and flushes the track, drops queued packets and waits in 500 ms steps.
            // On unmute it clears the queue again and writes silence before new audio.
            if (muted) {
                audioTrack.pause();
                audioTrack.flush();
                queue.clear();
                while (muted && running && worker == self) {
                    try {
                        Thread.sleep(IDLE_SLEEP_MS);
                    } catch (InterruptedException ignored) {
                    }
                }
                queue.clear();
                if (running) {
                    audioTrack.play();
                    audioTrack.write(decodedSamples, 0, decodedSamples.length);
                }
                continue;
            }
            packetBuffer = null;
            try {
                packetBuffer = queue.poll(pollTimeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, "queue timeout:", e);
            }
            if (null != packetBuffer) {
                encodedFrame = new byte[encodedFrameLength];
                // Each packet is cut into chunks of at most 650 bytes, and a tail shorter than 65
                // bytes is skipped. Example: 1400 bytes gives 650, 650 and 100; 1330 gives 650 and
                // 650, and the last 30 bytes are dropped.
                while (packetBuffer.remaining() >= minPacketSize) {
                    frameLength = Math.min(packetBuffer.remaining(), encodedFrame.length);
                    packetBuffer.get(encodedFrame, 0, frameLength);
                    // Each chunk decodes into a new 3200-sample array, and only the decodedSize
                    // samples the codec reports are written.
                    decodedFrame = new short[3200];
                    decodedSize = codec.a(encodedFrame, 0, frameLength, decodedFrame, 0);
                    audioTrack.write(decodedFrame, 0, decodedSize);
                }
            }
        }
        // Runs on every exit from the loop, including when a newer thread replaced this one, and
        // frees the codec that codec.a() set up.
        if (null != audioTrack) {
            audioTrack.stop();
            audioTrack.release();
        }
        codec.b();
    }
}
