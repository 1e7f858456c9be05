package com.fenrera.solmeria.media.record;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Caps encoded frames per second, measured over the last 15 accepted frames.
 */
public class FrameRateLimiter {
    private static final int DEFAULT_MAX_FPS = 15;
    private static final int MAX_FRAME_SAMPLES = 15;

    private int maxFps = DEFAULT_MAX_FPS;

    @NonNull
    private final List<Long> frameTimes = new ArrayList<>();

    public synchronized void clear() {
        frameTimes.clear();
    }

    public void setMaxFps(int maxFps) {
        this.maxFps = maxFps;
        if( this.maxFps > 15 ) {
            this.maxFps = 15;
        } else if( this.maxFps <= 0 ) {
            this.maxFps = 1;
        }
    }

    public boolean shouldCapture() {
        // With no history every frame passes. The check is not synchronized, unlike currentFps.
        return frameTimes.isEmpty() || currentFps() <= maxFps;
    }

    public void skipFrame() {
    }

    public synchronized void addFrameTime() {
        frameTimes.add(System.currentTimeMillis());
        if (frameTimes.size() > MAX_FRAME_SAMPLES) {
            frameTimes.remove(0);
        }
    }

    public synchronized long currentFps() {
        long fps = 0;
        if (!frameTimes.isEmpty()) {
            long time = frameTimes.get(0);
            long timeDiff = System.currentTimeMillis() - time;
            if (timeDiff == 0) {
                fps = 0;
            } else {
                // Example: 15 samples spanning 1000 ms give 15 fps. Integer division rounds down.
                fps = frameTimes.size() * 1000 / timeDiff;
            }
        }
        return fps;
    }
}
