/*
 * Loads three notification sounds into a one-stream SoundPool at construction and plays each one
 * on request. The pool and its sounds are released only in finalize.
 */
package com.fenrera.solmeria.media.play;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.android.R;

/**
 * Sound effects player
 */
public class SoundEffectPlayer {

    private static final int NO_PRIORITY = 0;

    private int callSoundId = 0;
    private int giftSoundId = 0;
    private int expensiveGiftSoundId = 0;
    private SoundPool soundPool = null;

    public SoundEffectPlayer(@NonNull Context context) {
        super();
        // With maxStreams of 1, only one effect sounds at a time; a new one at equal priority
        // stops the older stream.
        soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, NO_PRIORITY);
        // SoundPool.load is asynchronous, so a play call right after construction may not be heard
        // yet.
        callSoundId = soundPool.load(context, R.raw.snd_call_request, 1);
        giftSoundId = soundPool.load(context, R.raw.gift_reveived, 1);
        expensiveGiftSoundId = soundPool.load(context, R.raw.gift_received_expensive, 1);
    }

    public void playCallRequest() {
        playSound(callSoundId, NO_PRIORITY);
    }

    public void playGiftReceived() {
        playSound(giftSoundId, NO_PRIORITY);
    }

    public void playExpensiveGift() {
        playSound(expensiveGiftSoundId, NO_PRIORITY);
    }

    @Override
    protected void finalize() throws Throwable {
        soundPool.unload(callSoundId);
        soundPool.unload(giftSoundId);
        soundPool.unload(expensiveGiftSoundId);
        soundPool.release();
        soundPool = null;
        super.finalize();
    }

    private void playSound(int soundId, int priority) {
        // Plays at volume 0.99 on both channels, once (loop 0), at normal rate.
        soundPool.play(soundId, 0.99f, 0.99f, priority, 0, 1.0f);
    }
}
