/*
 * Runs ServiceTasks one at a time, in submission order, on a dedicated worker thread fed by a
 * bounded blocking queue. The optional start task runs first on the worker; stop enqueues a
 * sentinel that ends the loop, after which the optional finish task runs.
 */
package com.fenrera.solmeria.utils;

import com.fenrera.solmeria.service.ServiceTask;

import java.util.concurrent.ArrayBlockingQueue;

public class TaskQueue implements Runnable {

    /**
     * Sentinel matched by identity; tasks queued behind it are never run.
     */
    private static final ServiceTask POISON_PILL = new ServiceTask() {
        @Override
        public void run() {

        }
    };

    private final Thread worker = new Thread(this);

    private ArrayBlockingQueue<ServiceTask> queue = null;
    private ServiceTask startTask = null;
    private ServiceTask finishTask = null;


    public static TaskQueue create(int capacity, ServiceTask startTask, ServiceTask finishTask) {
        TaskQueue serial = new TaskQueue();
        serial.queue = new ArrayBlockingQueue<ServiceTask>(capacity);
        serial.startTask = startTask;
        serial.finishTask = finishTask;
        return serial;
    }

    public static TaskQueue createDefault() {
        TaskQueue serial = new TaskQueue();
        // Capacity of 2000 tasks, with no start or finish task.
        serial.queue = new ArrayBlockingQueue<ServiceTask>(2000);
        return serial;
    }

    public void setThreadName(String name) {
        worker.setName(name);
    }
    
    public void start() {
        try {
            // A repeated start call is ignored because the IllegalThreadStateException is caught.
            worker.start();
        } catch (IllegalThreadStateException exc){
        }
    }

    public void stop() {
        try {
            // put blocks while the queue is full, and the pill lands behind every task already
            // queued, so those run first.
            queue.put(POISON_PILL);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void run() {
        try {
            if (startTask != null) {
                startTask.run();
            }

            while (true) {
                ServiceTask task = queue.take();

                if (task == POISON_PILL) {
                    break;
                }

                try {
                    task.run();
                } catch (RuntimeException e) {
                    // Keep the worker running for later tasks.
                }
            }
        } catch (InterruptedException e) {
            // Nothing
        } finally {
            // finishTask runs whether the loop ended by pill or interruption.
            if (finishTask != null) {
                finishTask.run();
            }
        }
    }

    public boolean submit(ServiceTask runnable){
        if (runnable != null) {
            // offer returns false instead of blocking when the queue is full; a null task is also
            // rejected with false.
            return queue.offer(runnable);
        } else {
            return false;
        }
    }

    public void clear() {
        // Also removes a pill already queued by stop, in which case the worker keeps waiting for
        // tasks.
        queue.clear();
    }

}
