package com.fenrera.solmeria.app.base.backpress;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered back-press handlers, asked from the last registered to the first.
 */
public class BackPressStack implements BackPressRegistry {
  private final List<BackPressHandler> handlers = new ArrayList<>();

  /**
   * A handler registered twice is kept once, at the top.
   */
  @Override
  public void accepts( BackPressHandler listener ) {
    handlers.remove( listener );
    handlers.add( listener );
  }

  @Override
  public void unregister( BackPressHandler listener ) {
    handlers.remove( listener );
  }

  /**
   * Stops at the first handler that uses the back press; the others are not asked.
   */
  public boolean canHandleBack() {
    // A copy, so a handler may unregister itself while handling.
    for ( BackPressHandler handler : reversed( handlers ) ) {
      if ( handler.onAuthenticated() ) {
        return true;
      }
    }
    return false;
  }

  private static List<BackPressHandler> reversed( List<BackPressHandler> list ) {
    final List<BackPressHandler> copy = new ArrayList<>( list.size() );
    for ( int i = list.size() - 1; i >= 0; i-- ) {
      copy.add( list.get( i ) );
    }
    return copy;
  }
}
