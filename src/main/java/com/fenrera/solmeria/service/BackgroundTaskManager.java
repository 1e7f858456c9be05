/*
 * Keeps one shared background task queue alive while any client class holds it. acquireClient
 * starts the queue on first use, releaseClient stops it when the last class lets go, and tasks are
 * queued only while it exists. Each of these locks activeClients.
 */
package com.fenrera.solmeria.service;

import com.fenrera.solmeria.utils.TaskQueue;

import java.util.HashSet;
import java.util.Set;

public class BackgroundTaskManager {

  static final String logTag = Tags.BASE_TAG + "." + BackgroundTaskManager.class.getSimpleName();

  /**
   * Non-null exactly while activeClients is non-empty, because acquire and release update both
   * under one lock.
   */
  private static TaskQueue taskRunner = null;
  /**
   * Clients are kept by Class, so acquiring twice with one class registers it once, and a single
   * release from that class removes it. For example, acquire A, acquire B, release A keeps the
   * queue running; release B stops it.
   */
  private static final Set<Class<?>> activeClients = new HashSet<>(2);

  public static void runTask(ServiceTask task) {
    runTaskWithOptions(task, false);
  }

  public static void runTaskWithOptions(ServiceTask task, boolean highPriority) {
    // Reads taskRunner under the lock; with no acquired client the task is silently discarded.
    synchronized (activeClients) {
      if (taskRunner != null) {
        // drops the pending tasks before queueing this one
        if (highPriority) {
          taskRunner.clear();
        }
        taskRunner.submit(task);
      }
    }
  }

  public static void releaseClient(Class<?> object) {
    synchronized (activeClients) {
      activeClients.remove(object);
      if (activeClients.isEmpty()) {
        if (taskRunner != null) {
          taskRunner.stop();
          taskRunner = null;
        }
      }
    }
  }

  public static void acquireClient(Class<?> object) {
    synchronized (activeClients) {
      activeClients.add(object);
      if (taskRunner == null) {
        taskRunner = TaskQueue.createDefault();
        taskRunner.setThreadName(logTag);
        taskRunner.start();
      }
    }
  }
}
