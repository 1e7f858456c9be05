/*
 * Runs tasks on the main thread by posting them to a Handler bound to the main Looper, either at
 * once or after a delay. One shared instance is created lazily and thread-safely by the holder
 * class when getInstance is first called.
 */
package com.fenrera.solmeria.utils.executor;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * An executor for execution on the application's main thread.
 */
public class MainThreadExecutor implements AppExecutor
{
    public static MainThreadExecutor getInstance()
    {
        return InstanceHolder.INSTANCE;
    }


    private final Handler handler;


    private MainThreadExecutor()
    {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override public void execute(@NonNull final Runnable runnable)
    {
        handler.post(runnable);
    }

    public void executeDelayed(@NonNull final Runnable runnable, final long delayMillis)
    {
        handler.postDelayed(runnable, delayMillis);
    }


    private static class InstanceHolder
    {
        private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();;
    }
}
