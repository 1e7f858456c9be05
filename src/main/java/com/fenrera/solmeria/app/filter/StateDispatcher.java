/*
 * Routes a generic TypedArgs event to a ConnectorView by casting it to StateEvent and calling
 * render.
 */
package com.fenrera.solmeria.app.filter;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.util.event.ArgsListener;

/**
 * передаёт событие {@link ConnectorView.StateEvent} целевой вью.
 */

public class StateDispatcher implements ArgsListener<ConnectorView.StateEvent> {
  /**
   * An argument that is not a StateEvent throws ClassCastException.
   */
  public static void dispatch( @NonNull ConnectorView target, TypedArgs event ) {
    target.render( (ConnectorView.StateEvent) event );
  }
}
