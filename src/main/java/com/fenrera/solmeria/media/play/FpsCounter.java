package com.fenrera.solmeria.media.play;

/**
 * Class holds counter to count number of decoded/rendered video frames
 * gives us a real "FPS"
 */
public class FpsCounter {

    public static final int INITIAL_COUNT = 0;
    private static final int MAX_FPS = 15;
    private static final int TARGET_FPS = 15;

    private int receivedFrames = 0;
    private int renderedFrames = 0;
    private int decodedFrames = 0;
    private long startTime = System.currentTimeMillis();

    /**
     * @return true if we counted enough frames to know what FPS is that
     */
    public boolean isWarmedUp() {
        // Counts only decoded frames, so rendered frames alone never warm it up.
        return decodedFrames >= TARGET_FPS;
    }

    /**
     * Calculates FPS based on the current counter that based on
     * count of decoded and rendered frames
     *
     * @return current FPS
     */
    public int getFps() {
        final long currentTime = System.currentTimeMillis();
        // Divides by the elapsed milliseconds. A call in the same millisecond as construction
        // divides by zero and throws ArithmeticException. For example, 20 frames in 2000 ms gives
        // 10.
        int rate = (decodedFrames + renderedFrames) * 1000 / (int) (currentTime - startTime);
        if (rate < TARGET_FPS) {
            // Rates below target are cut by a further 10%, so 10 becomes 9.
            rate = rate * 9 / 10;
        }
        return Math.min(rate, MAX_FPS);
    }

    public void countReceived() {
        receivedFrames++;
    }

    public void countRendered() {
        renderedFrames++;
    }

    public void countDecoded() {
        decodedFrames++;
    }
}
