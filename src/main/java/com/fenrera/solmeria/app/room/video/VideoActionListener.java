/*
 * Callback contract with five events, most of them carrying a login. The nested Adapter gives all
 * five an empty body, so a caller can subclass it and override only the events it cares about.
 */
package com.fenrera.solmeria.app.room.video;

import android.support.annotation.NonNull;

public interface VideoActionListener {
    void onSelect(@NonNull String login);

    void onPlay();

    void onMessage(@NonNull String login);

    void onStop();

    void onTitle(String login);

    class Adapter implements VideoActionListener {
        @Override
        public void onSelect(@NonNull String login) {

        }

        @Override
        public void onPlay() {

        }

        @Override
        public void onMessage(@NonNull String login) {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onTitle(String login) {

        }
    }
}
