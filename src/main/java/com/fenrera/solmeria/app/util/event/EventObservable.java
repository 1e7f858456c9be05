/*
 * Extends the framework Observable with a dispatch step: subclasses define onEvent, and dispatch
 * calls it once per observer registered when dispatch began.
 */
package com.fenrera.solmeria.app.util.event;

import android.database.Observable;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class EventObservable<Observer, EventArgs> extends Observable<Observer> {
  private final String tag = getClass().getSimpleName();

  public void dispatch(EventArgs args) {
    ArrayList<Observer> observers;

    // Copy the observers under the lock, so they are notified outside of it.
    synchronized (mObservers) {
      observers = new ArrayList<>(mObservers);
    }

    for (Iterator<Observer> observer = observers.iterator(); observer.hasNext(); ) {
      onEvent(observer.next(), args);
    }
  }

  public int getObserverCount() {
    return mObservers.size();
  }

  /**
   * The framework throws on a null or already registered observer; those cases are ignored here,
   * so registering twice leaves one entry.
   */
  @Override public void registerObserver(Observer observer) {
    try {
      super.registerObserver(observer);
    } catch (IllegalArgumentException | IllegalStateException e) {
    }
  }

  /**
   * Likewise, a null or unregistered observer is ignored.
   */
  @Override public void unregisterObserver(Observer observer) {
    try {
      super.unregisterObserver(observer);
    } catch (IllegalArgumentException | IllegalStateException e) {
    }
  }

  protected abstract void onEvent(Observer observer, EventArgs args);
}
