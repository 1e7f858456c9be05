package com.fenrera.solmeria.app.filter;

import com.fenrera.solmeria.common.events.Frame;

/**
 * общий интерфейс для всех фильтров-политик,
 * определяющих, принимать или не принимать
 * конкретный фрейм
 */

public interface StateFilter {
  /**
   * Returns true when the given frame should be accepted.
   */
  boolean accepts( Frame f );
}
