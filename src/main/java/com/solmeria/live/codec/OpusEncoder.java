/*
 * Wraps a native Opus encoder behind a lock that serializes init, encode and release. init must
 * succeed before encode, which throws otherwise. release makes the encoder uninitialized again so
 * it can be reinitialized.
 */
package com.solmeria.live.codec;

import com.solmeria.live.log.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OpusEncoder implements AudioEncoder {

    private static final String TAG = OpusEncoder.class.getSimpleName();

    private boolean initialized = false;

    private final Lock lock = new ReentrantLock();

    @Override
    public boolean init(int sampleRate, int channels, int bufferSize) {
        // A second init keeps the existing native encoder untouched and still returns true.
        if (initialized) {
            Log.warn(TAG, "Attempt to re-initialize OPUS audio encoder, memory leak is possible!");
        } else {
            lock.lock();
            try {
                int result = nativeInitEncoder(sampleRate, channels, bufferSize);
                // Zero from native means success.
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
    public int encode(short[] samples, byte[] buffer) {
        lock.lock();
        try {
            // Checked under the lock so a concurrent release() cannot free the encoder mid-encode.
            if (!initialized) {
                throw new IllegalStateException("Encoder is not initialized");
            }
            return nativeEncodeBytes(samples, buffer);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean release() {
        if (!initialized) {
            return true;
        } else {
            lock.lock();
            try {
                boolean released = nativeReleaseEncoder();
                // Cleared even when the native release reports failure, so the encoder must be
                // reinitialized before use.
                initialized = false;
                return released;
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public int getSampleRate() {
        // Fixed at 48000 regardless of the rate passed to init.
        return 48000;
    }

    private native int nativeInitEncoder(int channels, int sampleRate, int bufferSamplesSize);

    private native int nativeEncodeBytes(short[] samples, byte[] buffer);

    private native boolean nativeReleaseEncoder();

}
