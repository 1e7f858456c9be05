/*
 * Runnable base for tasks given to ThreadManager.execute; tag starts empty and is set within this
 * package.
 */
package com.fenrera.solmeria.service;

public abstract class ServiceTask implements Runnable {
    String tag = "";

    public String getTag() {
        return tag;
    }

    @Override
    public abstract void run();
}
