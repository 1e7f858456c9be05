/*
 * Runs tasks on a shared background thread pool, created once through the lazy holder class on the
 * first getInstance call. Each task passed to execute is handed to a ThreadPoolExecutor whose
 * threads come from the nested factory.
 */
package com.fenrera.solmeria.utils.executor;

import android.support.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * An executor for execution in separate background threads.
 */
public class WorkerPoolExecutor implements AppExecutor
{
    public static WorkerPoolExecutor getInstance()
    {
        return InstanceHolder.INSTANCE;
    }


    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 5;
    private static final int KEEP_ALIVE_SECONDS = 10;
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;

    private final ThreadPoolExecutor executor;


    private WorkerPoolExecutor()
    {
        // Three core threads are kept. Because the LinkedBlockingQueue has no capacity bound,
        // further tasks wait in the queue instead of starting extra threads. Threads above core
        // size would end after ten idle seconds.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                                          KEEP_ALIVE_SECONDS, KEEP_ALIVE_UNIT,
                                          new LinkedBlockingQueue<>(),
                                          new WorkThreadFactory());
    }

    @Override public void execute(@NonNull final Runnable task)
    {
        executor.execute(task);
    }


    private static class WorkThreadFactory implements ThreadFactory
    {
        private static final String NAME_PREFIX = "work_thread";

        private int threadIndex;


        WorkThreadFactory()
        {
            threadIndex = 0;
        }


        @Override public Thread newThread(@NonNull Runnable task) {
            // Each name is the prefix followed by the current threadIndex, for example
            // work_thread0 while the index is 0.
            final String threadName = NAME_PREFIX + threadIndex;
            return new Thread(task, threadName);
        }
    }


    private static class InstanceHolder
    {
        private static final WorkerPoolExecutor INSTANCE = new WorkerPoolExecutor();;
    }
}
