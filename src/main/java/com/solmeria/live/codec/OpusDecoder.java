/*
 * Wraps a native Opus decoder behind a lock, so the native calls made by init, decode and release
 * never run at the same time. init must succeed before decode, which throws otherwise. release
 * returns the decoder to the uninitialized state so that init can be called again.
 */
package com.solmeria.live.codec;

import com.solmeria.live.log.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OpusDecoder implements AudioDecoder {

    private static final String TAG = OpusDecoder.class.getSimpleName();

    private boolean initialized = false;

    private final Lock lock = new ReentrantLock();

    @Override
    public boolean init(int sampleRate, int channels, int bufferSize) {
        if (initialized) {
            Log.warn(TAG, "Attempt to re-initialize OPUS audio decoder, memory leak is possible!");
        } else {
            lock.lock();
            try {
                int result = nativeInitDecoder(sampleRate, channels, bufferSize);
                // A native result of 0 means success; any other value leaves the decoder
                // uninitialized and init returns false.
                if (result == 0) {
                    initialized = true;
                }
            } finally {
                lock.unlock();
            }
        }

        return initialized;
    }

    @Override
    public int decode(byte[] buffer, int sizeInBytes, short[] result) {
        lock.lock();
        try {
            if (!initialized) {
                throw new IllegalStateException("Decoder is not initialized");
            }
            return nativeDecodeBytes(buffer, sizeInBytes, result);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean release() {
        if (!initialized) {
            // There is nothing to free, so release reports success.
            return true;
        } else {
            lock.lock();
            try {
                boolean released = nativeReleaseDecoder();
                // Cleared whatever the native release reports, so the decoder must be
                // reinitialized before the next decode.
                initialized = false;
                return released;
            } finally {
                lock.unlock();
            }
        }
    }

    private native int nativeInitDecoder(int channels, int sampleRate, int bufferSamplesSize);

    private native int nativeDecodeBytes(byte[] buffer, int bytesCount, short[] samples);

    private native boolean nativeReleaseDecoder();

}
