package com.fenrera.solmeria.media;

import android.os.Process;
import android.support.annotation.NonNull;
import android.util.Log;

import com.fenrera.solmeria.service.ServiceTask;
import com.fenrera.solmeria.utils.TaskQueue;

import java.lang.ref.WeakReference;

/**
 * Encodes images with the native SolmeriaVideo library.
 * The codec is initialized, configured, used and released
 * by tasks on a background task queue
 */
public class VideoEncoder {

    private static final String TAG = VideoEncoder.class.getSimpleName();

    static {
        System.loadLibrary("SolmeriaVideo");
    }

    @NonNull
    private final TaskQueue worker;

    @NonNull
    private final WeakReference<EncodedFrameListener> listenerRef;

    /**
     * Touched only by tasks on the worker thread, which creates, configures and releases the
     * encoder in order.
     */
    private int encoderHandle = -1;
    /**
     * Zero values make the first configure call always reach the native side.
     */
    private int configWidth = 0;
    private int configHeight = 0;
    private int configBitrate = 0;

    public VideoEncoder(@NonNull final EncodedFrameListener listener, int width, int height) {
        listenerRef = new WeakReference<>(listener);
        // StartTask runs when the queue starts and StopTask runs when it stops, so init and
        // release happen on the worker thread. The 2 is passed to TaskQueue as given.
        worker = TaskQueue.create(2, new StartTask(width, height), new StopTask());
        worker.setThreadName(TAG);
        worker.start();
    }

    /**
     * @param width   requested width of the image
     * @param height  requested height of the image
     * @param bitrate bitrate for encoder
     */
    public void configure(int width, int height, int bitrate) {
        // Runs later on the worker. Any failure is seen only inside applyConfig, and the caller is
        // not told.
        worker.submit(new ConfigureTask(width, height, bitrate));
    }

    /**
     * @param yuvFrame yuv image to encode
     * @return true if frame accepted
     */
    public boolean encodeFrame(@NonNull byte[] yuvFrame) {
        boolean accepted = false;
        try {
            // A false result means the queue did not take the frame. The frame is copied at this
            // point, on the caller's thread.
            accepted = worker.submit(new EncodeTask(yuvFrame));
        } catch (OutOfMemoryError e) {
            // NO-OP
        }
        return accepted;
    }

    public void shutdown() {
        worker.stop();
    }

    /**
     * Initializes internal codec
     *
     * @param width  image  width
     * @param height image height
     */
    private int initEncoder(int width, int height) {
        int result = 0;
        // The same size is passed as both the requested and the frame dimensions, with quality 0.
        encoderHandle = a(width, height, width, height, 0);
        if (encoderHandle >= 0) {
            result = 1;
        } else {
            Log.e(TAG, "Failed to initialize video encoder, error: " + encoderHandle);
        }
        return result;
    }

    /**
     * Apply new configuration if it differs from the current one
     *
     * @param width   requested width of the image
     * @param height  requested height of the image
     * @param bitrate bitrate for encoder
     */
    private int applyConfig(int width, int height, int bitrate) {
        int result = 1;
        if (encoderHandle < 0) {
            throw new IllegalStateException("Must be called after the successful 'initEncoderForWidthHeight'");
        }
        // Unchanged settings skip the native call. On failure the stored values stay as they were,
        // so the same settings are tried again next time.
        if (configWidth != width || configHeight != height || bitrate != configBitrate) {
            int status = a(encoderHandle, width, height, bitrate);
            if (status > 0) {
                configWidth = width;
                configHeight = height;
                configBitrate = bitrate;
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Encodes a yuv image
     *
     * @param yuvSrc  whole buffer with yuv image
     * @param destBuf buffer for encoded image
     * @return encoded image size
     */
    private int encodeInternal(@NonNull byte[] yuvSrc, @NonNull byte[] destBuf) {
        if (encoderHandle < 0) {
            throw new IllegalStateException("Must be called after the successful 'initEncoderForWidthHeight'");
        }
        return a(encoderHandle, yuvSrc, destBuf);
    }

    /**
     * Releases internal contexts
     */
    private void releaseEncoder() {
        if (encoderHandle >= 0) {
            a(encoderHandle);
        }
        encoderHandle = -1;
    }

    /**
     * Creates a native encoder
     *
     * @return encoder id to use with other methods, negative on error
     */
    private native int a(int width, int height, int frameWidth, int frameHeight, int quality);

    /**
     * Modify encoder configuration
     *
     * @param id      encoder id
     * @param width   requested frame width
     * @param height  requested frame height
     * @param bitrate bitrate for encoder
     * @return positive value on success
     */
    private native int a(int id, int width, int height, int bitrate);

    /**
     * Releases a native encoder
     *
     * @param id encoder id to release
     */
    private native int a(int id);

    /**
     * Encodes the image data
     *
     * @param id      encoder id
     * @param srcYuv  raw yuv image data
     * @param dstData dst buffer for the encoded image
     * @return encoded image size
     */
    private native int a(int id, @NonNull byte[] srcYuv, @NonNull byte[] dstData);

    public static native int b();

    public interface EncodedFrameListener {
        void onFrameEncoded(@NonNull VideoEncoder encoder, @NonNull byte[] encodedFrame);
    }

    private class StartTask extends ServiceTask {

        private final int width;
        private final int height;

        public StartTask(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
            initEncoder(width, height);
        }
    }

    private class StopTask extends ServiceTask {
        @Override
        public void run() {
            releaseEncoder();
        }
    }

    private class ConfigureTask extends ServiceTask {

        private final int width;
        private final int height;
        private final int bitrate;

        public ConfigureTask(int width, int height, int bitrate) {
            this.width = width;
            this.height = height;
            this.bitrate = bitrate;
        }

        @Override
        public void run() {
            applyConfig(width, height, bitrate);
        }
    }

    private class EncodeTask extends ServiceTask {

        @NonNull
        private final byte[] inputFrame;

        public EncodeTask(@NonNull byte[] inputFrame) {
            try {
                // Runs on the thread that creates the task, which is the submitting thread, not
                // the worker.
                Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
            } catch (SecurityException e) {
                Log.e(TAG, "SetPriority for EncodeFrameTask failed");
            }
            int yuvSize = inputFrame.length;
            // This is a private copy, so the caller may reuse its buffer right away.
            this.inputFrame = new byte[yuvSize];
            System.arraycopy(inputFrame, 0, this.inputFrame, 0, yuvSize);
        }

        @Override
        public void run() {
            try {
                // The output buffer is as big as the raw input, which assumes the encoded frame is
                // never larger.
                byte[] encodedFrame = new byte[inputFrame.length];
                int encodedSize = encodeInternal(inputFrame, encodedFrame);
                // A negative size throws here and is logged by the catch block below.
                final byte[] finalFrame = new byte[encodedSize];
                System.arraycopy(encodedFrame, 0, finalFrame, 0, finalFrame.length);
                // The listener is weakly held and may be collected between the check and the call.
                // In that case the NullPointerException is caught and logged.
                if (listenerRef.get() != null) {
                    listenerRef.get().onFrameEncoded(VideoEncoder.this, finalFrame);
                }
            } catch (Exception | OutOfMemoryError e) {
                Log.e(TAG, "", e);
            }
        }
    }
}
