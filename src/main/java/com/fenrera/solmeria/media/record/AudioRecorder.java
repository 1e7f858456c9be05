/*
 * Captures mono 16-bit microphone audio at 22050 Hz on a background thread, encodes it with an
 * AudioCodec, and hands the encoded bytes to a weakly held listener in fixed 1300-byte packets.
 * start creates the encoder and calls a on it, fetches the notification executor from MediaFactory
 * and launches the thread. stop calls b on the encoder and clears running, and the loop itself
 * then stops and releases the AudioRecord. Inside run, samples pile up in a short buffer and are
 * fed to the encoder, and each full packet is copied out and delivered by a ListenerNotifier task
 * on the executor. Muting stops capture and polls every 500 ms until it is unmuted or stopped.
 */
package com.fenrera.solmeria.media.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.media.AudioCodec;
import com.fenrera.solmeria.media.AudioPlayerControl;
import com.fenrera.solmeria.media.MediaFactory;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class AudioRecorder implements AudioPlayerControl, Runnable {
    private static final String LOG_TAG = AudioRecorder.class.getSimpleName();
    private static final int PAUSE_POLL_MS = 500;
    private boolean running = false;
    private boolean paused = false;
    @Nullable
    private WeakReference<RecorderListener> listenerRef = null;
    @Nullable
    private AudioCodec encoder = null;
    @Nullable
    private ExecutorService notifyExecutor = null;

    public interface RecorderListener {
        void onLevelChanged(@NonNull AudioRecorder recorder, float level);
        void onEncodedData(@NonNull AudioRecorder recorder, @NonNull byte[] data);

    }

    public void setListener(@Nullable RecorderListener listener) {
        listenerRef = (listener != null) ? new WeakReference<>(listener) : null;
    }

    @Override
    public void start(boolean muted) {
        if (!running) {
            // A new encoder is created for every start.
            encoder = new AudioCodec();
            encoder.a();

            notifyExecutor = MediaFactory.getExecutor();
            running = true;
            paused = muted;

            Thread t = new Thread(this);
            t.setName(LOG_TAG);
            t.start();
        }
    }

    @Override
    public void stop() {
        if (running) {
            // stop does not wait for the thread; a read already in progress finishes, and the
            // check after it skips the data.
            if (encoder != null) encoder.b();
            running = false;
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

    @Override
    public void run() {
        // The minimum buffer size is raised to at least 1600, which also covers negative error
        // results, and then multiplied by four; for example 1400 becomes 1600 and then 6400. The
        // same number is used as the recorder buffer size and as the sample array length.
        int bufSize = AudioRecord.getMinBufferSize(22050, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufSize < 1600) bufSize = 1600;
        bufSize *= 4;
        // Number of samples currently held in buf, starting at index 0.
        int pindex = 0;
        short buf[] = new short[bufSize];
        final int bPerFrame = 1300;
        byte[] pkt = new byte[bPerFrame];
        // Number of encoded bytes waiting in pkt for the next 1300-byte packet.
        int pktLen = 0;
        int errorCount = 0;
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        AudioRecord audioInput = null;

        while (running) {
            int nRead;

            // The recorder is created lazily; if construction throws or the recorder is not
            // initialized, running is cleared and the thread ends with no retry.
            if (audioInput == null) {
                try {
                    audioInput = new AudioRecord(MediaRecorder.AudioSource.MIC, 22050, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize);
                } catch (IllegalArgumentException ex) {
                    Log.e(LOG_TAG, "Cannot initialize AudioRecorder");
                    audioInput = null;
                }

                if ((audioInput != null) && (audioInput.getState() == AudioRecord.STATE_INITIALIZED)) {
                    audioInput.startRecording();
                }  else {
                    audioInput = null;
                }

                errorCount = 0;

                if (audioInput == null)
                    running = false;
            } else if (paused) {
                audioInput.stop();
                // Encoded bytes not yet sent are discarded when capture pauses.
                pktLen = 0;

                while (paused && running) {
                    try {
                        Thread.sleep(PAUSE_POLL_MS);
                    } catch (InterruptedException ex) {
                        /* Do nothing */
                    }
                }

                errorCount = 0;
                // Recording restarts only if not stopped meanwhile; samples buffered before the
                // pause are dropped by resetting pindex.
                if (running) {
                    audioInput.startRecording();
                }
                pindex = 0;
            } else {
                // Reads only into the free tail of buf, after the samples already held.
                nRead = audioInput.read(buf, pindex, buf.length - pindex);

                if (!running)
                    continue;

                // A zero or negative result is an error code; errorCount is not reset by good
                // reads, so the 12th failure since the recorder was created or resumed stops the
                // thread.
                if (nRead > 0)
                    pindex += nRead;
                else {
                    Log.e(LOG_TAG, "Failed to capture: " + nRead);
                    ++errorCount;

                    if (errorCount > 11) {
                        running = false;
                        Log.e(LOG_TAG, "Recorder failed to continue. Stopped");
                        continue;
                    }
                }

                if (pindex >= 320) {
                    // Without a listener, buffered samples are thrown away instead of being
                    // encoded.
                    if (listenerRef == null) {
                        pindex = 0;
                        continue;
                    }

                    nRead = encoder.a(buf, 0, pindex, pkt, pktLen);
                    pktLen += nRead;
                    // Every 65 encoded bytes consume 320 samples
                    final int consumed = 320 * (nRead / 65);

                    System.arraycopy(buf, consumed, buf, 0, pindex - consumed);
                    pindex -= consumed;
                }

                if (listenerRef == null) {
                    continue;
                }

                if (pktLen >= bPerFrame) {
                    // The first 1300 bytes go into a new array so the task owns them, and any
                    // remainder is shifted down in pkt.
                    byte[] sendBuf = new byte[bPerFrame];
                    System.arraycopy(pkt, 0, sendBuf, 0, bPerFrame);
                    System.arraycopy(pkt, bPerFrame, pkt, 0, pktLen - bPerFrame);
                    pktLen -= bPerFrame;

                    if (listenerRef == null || listenerRef.get() == null) {
                        continue;
                    }

                    RecorderListener listener = listenerRef.get();

                    // The level passed along is always 0.0f.
                    notifyExecutor.execute(new ListenerNotifier(listener, sendBuf, 0.0f));
                }
            }
        }

        // Cleanup runs on the capture thread whatever ended the loop: stop, failure to create the
        // recorder, or repeated read errors.
        if (audioInput != null) {
            audioInput.stop();
            audioInput.release();
        }

        running = false;
    }

    /**
     * Delivers one packet to the listener on the executor: onEncodedData first, then
     * onLevelChanged. Any exception is logged and stays inside the task, and if onEncodedData
     * throws, onLevelChanged is skipped.
     */
    private class ListenerNotifier implements Runnable {
        @NonNull
        private final RecorderListener listener;
        @NonNull
        private final byte[] data;
        private final float level;

        ListenerNotifier(@NonNull RecorderListener listener, @NonNull byte[] data, float level) {
            this.listener = listener;
            this.data = data;
            this.level = level;
        }

        @Override
        public void run() {
            try {
                listener.onEncodedData(AudioRecorder.this, data);
                listener.onLevelChanged(AudioRecorder.this, level);
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Exception while posting level notification or encoded buffer:", ex);
            }
        }
    }
}
