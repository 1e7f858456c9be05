/*
 * Subclasses SoundEffectPlayer without adding behavior, passing the Context up; only this package
 * can construct it.
 */
package com.fenrera.solmeria.service;

import android.content.Context;

import com.fenrera.solmeria.media.play.SoundEffectPlayer;

public class PlaybackService extends SoundEffectPlayer {
    static final String TAG = Tags.BASE_TAG + "." + PlaybackService.class.getSimpleName();

    PlaybackService(Context context) {
        super(context);
    }
}
