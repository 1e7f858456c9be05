package com.fenrera.solmeria.app.base.backpress;

/**
 * Where back-press handlers are registered and removed again, usually around onResume/onPause.
 */
public interface BackPressRegistry {
  void accepts( BackPressHandler listener );

  void unregister( BackPressHandler listener );
}
