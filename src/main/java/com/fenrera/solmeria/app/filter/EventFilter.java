package com.fenrera.solmeria.app.filter;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.common.events.Options;

/**
 * общий интерфейс для всех фильтров-политик, определяющих, принимать или нет
 * конкретные настройки
 */

public interface EventFilter {
  /**
   * Returns true when the given options should be accepted; the argument must not be null.
   */
  boolean accepts( @NonNull Options connectorState );
}
