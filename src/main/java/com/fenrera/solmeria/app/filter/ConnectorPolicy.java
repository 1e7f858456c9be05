package com.fenrera.solmeria.app.filter;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.common.events.Gift;

/**
 * общий интерфейс для всех фильтров-политик, определяющих принимать ли
 * конкретный {@link com.fenrera.solmeria.common.events.Gift}
 */

public interface ConnectorPolicy {
  /**
   * Returns true when the given gift should be accepted; the gift must not be null.
   */
  boolean accepts( @NonNull Gift gift );
}
