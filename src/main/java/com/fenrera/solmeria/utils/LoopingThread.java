/*
 * Base class for a background thread that repeatedly calls doWork, pausing on a monitor for a
 * fixed interval between rounds.
 */
package com.fenrera.solmeria.utils;

import java.util.Random;

public abstract class LoopingThread extends Thread {

  /**
   * Monitor the loop waits on between iterations; waiting ends early
   * when it is notified.
   */
  private final Object lock = new Object();
  private long intervalMillis;

  public LoopingThread(String threadName) {
    // Default interval is random from 5000 to 5099 ms.
    this(threadName, randomDelay(5 * 1000, 100));
  }
  
  public LoopingThread(String threadName, long intervalMillis) {
    super(threadName);
    this.intervalMillis = intervalMillis;
  }
  
  public void startLoop() {
    start();
  }

  @Override
  public void run() {

    // The loop never exits: errors from hasPendingWork or doWork go to onError before the next
    // round, and interrupts during waits are swallowed.
    while (true) {
      try {

        // Pauses in interval steps for as long as hasPendingWork() returns true, then runs doWork
        // once.
        while (hasPendingWork()) {
          waitInterval();
        }

        doWork();
      } catch (Throwable t) {
        onError(t);
      }

      waitInterval();
    }
  }

  private void waitInterval() {
    try {
      synchronized(lock) {
        lock.wait(intervalMillis);
      }
    } catch (InterruptedException exc) {

    }
  }

  protected void onError(Throwable t) {
    t.printStackTrace();
  }
  
  protected abstract boolean hasPendingWork();
  
  protected abstract void doWork() throws Exception;
  
  /**
   * delta must be positive, otherwise nextInt throws.
   */
  public static long randomDelay(long base, int delta) {
    return new Random().nextInt(delta) + base;
  }

}
