/*
 * Software H.264 encoder that hands raw frames from the caller's thread to a dedicated encoding
 * thread through a two-slot pool, encodes them in native code and reports the output to the
 * listener. start() configures and initializes the native encoder before it spawns the thread.
 * encode() copies a frame into a free slot and queues it, and the thread takes queued frames,
 * encodes them and recycles the slots. stop() joins the thread before destroying the native
 * encoder. The first encoded output of each session is preceded by a format that carries only
 * width and height.
 */
package com.solmeria.live.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solmeria.live.log.Log;
import com.solmeria.live.util.ObjectPool;
import com.solmeria.live.util.Size;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class H264Encoder extends BaseEncoder {

    public static final String TAG = H264Encoder.class.getSimpleName();

    static {
        System.loadLibrary("camfroglive");
    }

    @Nullable
    private Thread encoderThread;
    private volatile boolean running = false;
    /**
     * Reset on start and stop so the listener receives a format before the first frame of each
     * session.
     */
    private boolean formatSent = false;

    @NonNull
    private final ObjectPool<Frame> framePool = new ObjectPool<>(2);

    public H264Encoder(@NonNull EncoderConfig encoderConfig, @NonNull Encoder.Listener listener) throws Exception {
        super(encoderConfig, listener);

        Frame[] preallocatedFrames = new Frame[2];
        for (int i = 0; i < preallocatedFrames.length; i++) {
            preallocatedFrames[i] = new Frame();
        }
        framePool.addFree(preallocatedFrames);
        Log.info(TAG, "Using H264 software encoder");
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        formatSent = false;

        CreateH264Encoder();

        Size frameSize = getFrameSize();
        SetDimsFromBitmapSize(frameSize.getHeight(), frameSize.getWidth());
        SetIFrameInterval(getIFrameInterval());
        SetFrameRate(getFrameRate());

        // hardcoded
        SetIDR1Interval(1);

        // Init must follow the dimension, interval and rate setters, which configure the encoder
        // created just above.
        InitH264Encoder();

        encoderThread = new Thread(() -> runEncodeLoop(), "x264 encoder thread");
        encoderThread.start();
        // Set only after the thread has started, so encode() rejects frames until then.
        running = true;
    }

    private void runEncodeLoop() {
        final int TIMEOUT_MS = 100;

        try {
            // The loop ends when stop() interrupts the thread; the 100 ms poll timeout lets it
            // recheck the condition even when no frames arrive.
            while (encoderThread != null && !encoderThread.isInterrupted()) {
                try {
                    Frame frame = framePool.takeFilled(TIMEOUT_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
                    if (frame != null) {
                        outputFrame(frame.data, frame.timestamp);
                        framePool.recycle(frame);
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that the blocking take cleared, so the loop
                    // condition sees it and exits.
                    encoderThread.interrupt();
                }
            }
        } catch (Exception e) {
            Log.error(TAG, e);
        }
    }

    @Override
    public boolean encode(@NonNull byte[] data, int width, long timestamp, int timeoutUs) {
        if (!running) {
            Log.verbose(TAG, "not running");

            return false;
        }

        try {
            // A null frame means no slot came free within timeoutUs; the frame is then dropped and
            // false is returned.
            Frame frame = framePool.takeFree(timeoutUs, TimeUnit.MICROSECONDS);
            if (frame != null) {
                frame.timestamp = timestamp;
                frame.copyFrom(data);
                framePool.putFilled(frame);
                // Wakes a thread waiting on the pool's monitor; notify requires holding that
                // monitor.
                synchronized (framePool) {
                    framePool.notify();
                }
                return true;
            }
            Log.verbose(TAG, "no frame");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return false;
    }

    @Override
    protected MediaFormat buildMediaFormat(@NonNull MediaCodec mediaCodec) {
        Size frameSize = getFrameSize();
        // Pushes the current size, I-frame interval and rate into the native encoder before the
        // base class builds the format.
        SetDimsFromBitmapSize(frameSize.getHeight(), frameSize.getWidth());
        SetIFrameInterval(getIFrameInterval());
        SetFrameRate(getFrameRate());
        return super.buildMediaFormat(mediaCodec);
    }

    @Override
    protected MediaCodec createCodec() {
        // hardware stub
        return null;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    private void outputFrame(@Nullable byte[] data, long timestamp) {
        if (data != null) {
            // Sent once per session and built from the configured frame size rather than from the
            // encoder output.
            if (!formatSent) {
                formatSent = true;
                MediaFormat fakeFormat = new MediaFormat();
                Size frameSize = getFrameSize();
                fakeFormat.setInteger(MediaFormat.KEY_HEIGHT, frameSize.getHeight());
                fakeFormat.setInteger(MediaFormat.KEY_WIDTH, frameSize.getWidth());
                listener.onOutputFormat(fakeFormat);
            }

            // The native side takes milliseconds while BufferInfo uses microseconds, so a
            // timestamp of 66,000 is passed as 66 and the listener still sees 66,000.
            byte[] outData = processFrameI420(data, timestamp / 1000);
            ByteBuffer buffer = ByteBuffer.wrap(outData);

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            int flags = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
            // Byte 4 follows a four-byte start code; only outputs whose first NAL byte matches
            // keep the sync flag, and all others are reported with flags 0.
            if (outData[4] == 0x67) {
                // SPS NAL unit
                if (Build.VERSION.SDK_INT >= 21) {
                }
            } else {
                flags = 0;
            }
            bufferInfo.set(0, outData.length, timestamp, flags);
            listener.onOutputFrame(buffer, bufferInfo);
        }
    }

    @Override
    public synchronized void stop() {
        running = false;
        if (encoderThread != null) {
            try {
                encoderThread.interrupt();
            } catch (Exception e) {
                Log.error(TAG, e);
            }
            boolean interrupted = false;
            // Joins until the thread has actually exited, retrying if this thread is interrupted
            // while waiting, so the native encoder is never destroyed mid-frame; the interrupt is
            // raised again afterwards.
            while (true) {
                try {
                    encoderThread.join();
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            encoderThread = null;
        }

        DestroyH264Encoder();
        formatSent = false;
    }

    private static native void CreateH264Encoder();
    private static native void InitH264Encoder();
    private static native void DestroyH264Encoder();

    private native byte[] processFrameI420(@NonNull byte[] data, long timestamp);

    private native void SetDimsFromBitmapSize(int height, int width);
    private native void SetIFrameInterval(int interval);
    private native void SetFrameRate(float fps);
    private native void SetIDR1Interval(int seconds);

    private class Frame {
        private byte[] data;
        private long timestamp;

        /**
         * Reuses the slot's array when the incoming size matches; a 640x480 I420 frame is 460,800
         * bytes, so same-size frames are copied without allocating.
         */
        private void copyFrom(@NonNull byte[] buffer) {
            if (data == null) {
                data = new byte[buffer.length];
            }
            if (data.length != buffer.length) {
                data = new byte[buffer.length];
            }
            System.arraycopy(buffer, 0, data, 0, buffer.length);
        }
    }
}
