/*
 * Declares twelve overloaded callbacks named a, b and c, which NetworkClient implements as native
 * methods. RoomListenerAdapter gives every one an empty body, so a subclass overrides only the
 * ones it needs.
 */
package com.fenrera.solmeria.service.room.model;

import android.support.annotation.NonNull;

public interface RoomListener {
    void a(@NonNull ConnectionOptions request);

    void a(@NonNull String text);

    void a();

    void a(int flag, boolean value);

    void a(int width, int height);

    void a(boolean playing);

    void b(@NonNull String user);

    void c(@NonNull String user);

    void b();

    void b(boolean isFullscreen);

    void c();

    void c(boolean recording);

    /**
     * Every method here returns without doing anything, so an instance can fill any RoomListener
     * slot with no side effects.
     */
    class RoomListenerAdapter implements RoomListener {

        @Override
        public void a(@NonNull ConnectionOptions request) {
        }

        @Override
        public void a(@NonNull String text) {
        }

        @Override
        public void a() {
        }

        @Override
        public void a(int flag, boolean value) {
        }

        @Override
        public void a(int width, int height) {
        }

        @Override
        public void a(boolean playing) {
        }

        @Override
        public void b(@NonNull String user) {
        }

        @Override
        public void c(@NonNull String user) {
        }

        @Override
        public void b() {
        }

        @Override
        public void b(boolean isFullscreen) {
        }

        @Override
        public void c() {
        }

        @Override
        public void c(boolean recording) {
        }
    }
}
