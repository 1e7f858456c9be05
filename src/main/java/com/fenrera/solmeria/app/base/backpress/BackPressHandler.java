package com.fenrera.solmeria.app.base.backpress;

/**
 * A screen part that may take a back press before the activity handles it.
 */
public interface BackPressHandler {
  /**
   * Returns true when the back press was used here, so the activity skips its own back handling.
   */
  boolean onAuthenticated();
}
