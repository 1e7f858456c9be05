/*
 * Contract for starting, stopping and muting an audio player and reading its state.
 */
package com.fenrera.solmeria.media;

public interface AudioPlayerControl {

    void start(boolean muteAlways);

    void stop();

    void setMuted(boolean mute);

    boolean isMuted();

    boolean isRunning();
}
