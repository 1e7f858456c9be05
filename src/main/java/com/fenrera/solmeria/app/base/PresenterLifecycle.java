/*
 * Two-call lifecycle contract, in which start begins a presenter's work and stop ends it.
 */
package com.fenrera.solmeria.app.base;

public interface PresenterLifecycle {
  void start();
  void stop();
}
